package zaldetra.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.List;

import juno.concurrent.Async;
import juno.concurrent.AsyncCallable;

import zaldetra.components.commons.ResizedIcon;
import zaldetra.db.JsonDB;
import zaldetra.db.JsonDao;
import zaldetra.db.JsonModel;
import zaldetra.utils.Log;

@JsonTypeName("advertising")
public class Advertising extends JsonModel {

    public static final JsonDao<Advertising> dao = JsonDB.getDao(Advertising.class);

    @JsonProperty
    public String pageUrl;
    @JsonProperty
    public String email;
    @JsonProperty
    public String phone;
    @JsonProperty
    public String whatsapp;
    @JsonProperty
    public String bannerName;
    @JsonProperty
    public String bannerPath;
    @JsonProperty
    public boolean wasShown;

    public Async<ResizedIcon> getBanner() {
        return new AsyncCallable<>(() -> new ResizedIcon(bannerPath));
    }

    /**
     * Returns the first entry in list order whose wasShown is false. Returns null when the list is
     * empty or every entry was already shown.
     */
    public static Advertising nextNotWatched(List<Advertising> src) throws Exception {
        Log.d("Advertising.nextNotWatched");
        for (Advertising it : src) {
            if (!it.wasShown) {
                return it;
            }
        }
        return null;
    }

    public static void resetWatched(List<Advertising> src) throws Exception {
        Log.d("Advertising.resetWatched");
        for (Advertising it : src) {
            it.wasShown = false;
        }
        dao.save(src);
    }

    /**
     * Cycles through the ads. It marks the first unshown one as shown, saves it and returns it.
     * Once all have been shown, every flag is cleared and saved, and the cycle restarts at the
     * first entry. Returns null on an empty store or on any failure.
     */
    public static Advertising nextAdvertising() {
        try {
            List<Advertising> list = dao.all();
            if (list.isEmpty()) {
                return null;
            }
            Advertising notWatched = nextNotWatched(list);
            if (notWatched == null) {
                resetWatched(list);
                notWatched = list.get(0);
            }
            if (notWatched == null) {
                return null;
            }
            notWatched.wasShown = true;
            dao.save(notWatched);
            return notWatched;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first entry whose bannerName matches decides the result. If no entry has that name, the
     * answer is false.
     */
    public static boolean wasShown(String bannerName, List<Advertising> list) {
        for (Advertising advertising : list) {
            if (advertising.bannerName.equals(bannerName))
                return advertising.wasShown;
        }
        return false;
    }
}
