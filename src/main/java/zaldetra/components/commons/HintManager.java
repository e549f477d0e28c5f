package zaldetra.components.commons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;

import zaldetra.db.Pref;
import zaldetra.lang.Lang;

/**
 * Shows a hint beside a component once, until the user closes it.
 */
public final class HintManager {

    private HintManager() {
    }

    public static class Hint {

        public final String text;
        public final Component component;
        /**
         * SwingConstants.RIGHT, LEFT, TOP or BOTTOM.
         */
        public final int position;
        /**
         * Pref.user() key that records the hint was closed.
         */
        public final String key;
        public final Runnable onClose;

        public Hint(String text, Component component, int position, String key, Runnable onClose) {
            this.text = text;
            this.component = component;
            this.position = position;
            this.key = key;
            this.onClose = onClose;
        }
    }

    public static void showHint(final Hint hint) {
        final Pref pref = Pref.user();
        if (pref.getBool(hint.key) || !hint.component.isShowing()) {
            return;
        }
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        panel.setBackground(new Color(255, 255, 225));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.GRAY),
                BorderFactory.createEmptyBorder(4, 8, 4, 4)));
        panel.add(new JLabel(hint.text), BorderLayout.CENTER);
        JButton btnClose = new JButton(Lang.get("HintManager.btnClose.text"));
        panel.add(btnClose, BorderLayout.EAST);

        Dimension size = panel.getPreferredSize();
        Point p = hint.component.getLocationOnScreen();
        int w = hint.component.getWidth();
        int h = hint.component.getHeight();
        int x, y;
        switch (hint.position) {
            case SwingConstants.LEFT:
                x = p.x - size.width;
                y = p.y + (h - size.height) / 2;
                break;
            case SwingConstants.TOP:
                x = p.x + (w - size.width) / 2;
                y = p.y - size.height;
                break;
            case SwingConstants.BOTTOM:
                x = p.x + (w - size.width) / 2;
                y = p.y + h;
                break;
            default:
                x = p.x + w;
                y = p.y + (h - size.height) / 2;
                break;
        }
        final Popup popup = PopupFactory.getSharedInstance().getPopup(hint.component, panel, x, y);
        btnClose.addActionListener(evt -> {
            popup.hide();
            pref.put(hint.key, true);
            pref.commit();
            if (hint.onClose != null) {
                hint.onClose.run();
            }
        });
        popup.show();
    }
}
