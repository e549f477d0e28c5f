/*
 * Base for stored records, giving each new instance a random UUID id.
 */
package zaldetra.db;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class JsonModel
{
	@JsonProperty
	public String uuid = UUID.randomUUID().toString();
}
