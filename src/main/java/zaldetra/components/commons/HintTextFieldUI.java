package zaldetra.components.commons;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.JTextComponent;

/**
 * Text field UI that paints a hint in grey while the field is empty.
 */
public class HintTextFieldUI extends BasicTextFieldUI {

    private final String hint;

    public HintTextFieldUI(String hint) {
        this.hint = hint;
    }

    @Override
    protected void paintSafely(Graphics g) {
        super.paintSafely(g);
        JTextComponent c = getComponent();
        if (c.getDocument().getLength() == 0) {
            Insets in = c.getInsets();
            g.setFont(c.getFont());
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.GRAY);
            int y = in.top + (c.getHeight() - in.top - in.bottom - fm.getHeight()) / 2 + fm.getAscent();
            g.drawString(hint, in.left, y);
        }
    }
}
