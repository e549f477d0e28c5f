package zaldetra.components;

import java.awt.Color;

/**
 * Shared colours; resources of /zaldetra/img are loaded relative to this class.
 */
public final class UI {

    public static final Color PRO_COLOR = Color.decode("#0E8A5F");
    public static final Color FREE_COLOR = Color.decode("#E65100");

    private UI() {
    }
}
