/*
 * Pairs a target substring with its replacement and applies lists of such pairs to ZPL text. A
 * nested Jackson deserializer reads those lists through the project's JsonMapper.
 */
package zaldetra.model;

import com.fasterxml.jackson.core.JacksonException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.IOException;
import java.util.List;

import zaldetra.db.JsonMapper;
import zaldetra.utils.Log;

public class ZplReplacement {

    @JsonProperty
    public String target;

    @JsonProperty
    public String replacement;

    public ZplReplacement() {
    }

    public ZplReplacement(String target, String replacement) {
        this.target = target;
        this.replacement = replacement;
    }

    @Override
    public String toString() {
        return String.format("'%s' => '%s'", target, replacement);
    }

    /**
     * Rules run in list order, and each replaces every literal occurrence in the previous rule's
     * output, so later rules see earlier substitutions; for example, rules a→b then b→c turn "ab"
     * into "cc". An empty list returns the input unchanged.
     */
    public static String replacement(List<ZplReplacement> rules, String zpl) {
        if (Log.isDebug()) Log.d("replacement");

        if (rules.isEmpty()) return zpl;

        String result = zpl;

        // The rule dump is built only when debug logging is on, which avoids the string work
        // otherwise.
        if (Log.isDebug()) {
            StringBuilder d = new StringBuilder("rules:[");
            for (ZplReplacement rule : rules) {
                d.append(rule).append("\n");
            }
            d.append("]");
            Log.d(d.toString());
        }

        for (ZplReplacement rule : rules) {
            result = result.replace(rule.target, rule.replacement);
        }

        return result;
    }

    /**
     * Lets a list field delegate its parsing to JsonMapper, with the stored type token giving the
     * element type.
     */
    public static class DeserializerList extends JsonDeserializer<List<ZplReplacement>> {

        TypeReference<List<ZplReplacement>> type = new TypeReference<>() {
        };

        @Override
        public List<ZplReplacement> deserialize(final JsonParser jp, final DeserializationContext dc) throws IOException, JacksonException {
            return JsonMapper.getInstance().deserialize(jp, this.type);
        }
    }
}
