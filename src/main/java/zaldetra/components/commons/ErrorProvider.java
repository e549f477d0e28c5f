/*
 * Marks invalid Swing fields with a red border, puts the error text in the tooltip, moves focus to
 * the field and shows the text as a short error toast. Each control's border and tooltip from
 * before its first mark are kept in a map, so clear() can put them back. getError reads the
 * message back from the tooltip only while the control is marked.
 */
package zaldetra.components.commons;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class ErrorProvider {
    private static final Border BORDER_ERROR = BorderFactory.createLineBorder(Color.RED);
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    public static class BorderPart {
        Border border;
        String oldToolTipText;
        public BorderPart(Border border, String tip) {
            this.border = border;
            this.oldToolTipText = tip;
        }
    }
    private final Map<JComponent, BorderPart> controls = new HashMap<>();

    public ErrorProvider() {
    }

    public int size() {
        return controls.size();
    }

    public void clear() {
        for (Map.Entry<JComponent, BorderPart> entry : controls.entrySet()) {
            JComponent control = entry.getKey();
            BorderPart part = entry.getValue();
            control.setBorder(part.border);
            control.setToolTipText(part.oldToolTipText);
        }
        controls.clear();
    }

    public String getError(JComponent control) {
        BorderPart part = controls.get(control);
        // An unmarked control gives null even if it carries a tooltip.
        if (part == null) {
            return null;
        }
        return control.getToolTipText();
    }

    public void setError(JComponent control, String error) {
        if (control == null) {
            return;
        }
        Border oldBorder = control.getBorder();
        String oldToolTipText = control.getToolTipText();
        control.setBorder(BORDER_ERROR);
        control.setToolTipText(error);
        // Only the first mark saves the old look. A second setError on a marked control would
        // otherwise save the red border as the original.
        if (!controls.containsKey(control)) {
            controls.put(control, new BorderPart(oldBorder, oldToolTipText));
        }
        control.requestFocus();
        log(control);
    }
    
    /**
     * Returns true when the address is invalid, after marking the field.
     */
    public boolean notIsEmail(JTextComponent txt, String error) {
        // The trimmed text is written back into the field, so the spaces disappear whether or not
        // the check passes.
        txt.setText(txt.getText().trim());
        if (!EMAIL_PATTERN.matcher(txt.getText()).matches()) {
            setError(txt, error);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    static void log(JComponent c) {
        // The toast shows the tooltip, which setError has just set to the error text.
        Toast toast = Toast.makeToast(c, c.getToolTipText(), Toast.LENGTH_SHORT, Toast.Style.ERROR);
        toast.show();
    }
}
