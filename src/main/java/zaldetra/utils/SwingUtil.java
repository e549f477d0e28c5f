/*
 * Static helpers for Swing code: they copy data between collections and list or combo models, show
 * error, message and text dialogs, locate or enable components in a container tree, bring frames
 * forward and load images and cursors from classpath resources. showError also sends the exception
 * to Log, so every error shown to the user is written to the log file as well.
 */
package zaldetra.utils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import juno.util.Strings;

import zaldetra.components.UI;

public final class SwingUtil {
  private SwingUtil() {
  }

  public static <T> DefaultListModel<T> listModelOf(Collection<T> list) {
    DefaultListModel<T> listModel = new DefaultListModel<>();
    for (T item : list) {
      listModel.addElement(item);
    }
    return listModel;
  }

  public static <T> DefaultListModel<T> listModelOf(T... array) {
    DefaultListModel<T> listModel = new DefaultListModel<>();
    for (T item : array) {
      listModel.addElement(item);
    }
    return listModel;
  }

  /**
   * Appends to the model's existing contents without clearing it first.
   */
  public static <V> void fill(Collection<V> from, DefaultComboBoxModel to) {
    for (V v : from) {
      to.addElement(v);
    }
  }

  public static <V> void fill(Collection<V> from, DefaultListModel to) {
    for (V v : from) {
      to.addElement(v);
    }
  }

  public static <V> void fill(DefaultComboBoxModel<V> from, List<V> to) {
    for (int i = 0; i < from.getSize(); i++) {
      V v = from.getElementAt(i);
      to.add(v);
    }
  }

  public static <V> void fill(DefaultListModel<V> from, List<V> to) {
    for (int i = 0; i < from.getSize(); i++) {
      V v = from.getElementAt(i);
      to.add(v);
    }
  }

  /**
   * Raw model types let callers pick the element type; a wrong choice surfaces only as a
   * ClassCastException when elements are read.
   */
  public static <V> List<V> asList(DefaultComboBoxModel dlm) {
    final List<V> list = new ArrayList<>(dlm.getSize());
    fill(dlm, list);
    return list;
  }

  public static <V> List<V> asList(DefaultListModel dlm) {
    final List<V> list = new ArrayList<>(dlm.getSize());
    fill(dlm, list);
    return list;
  }

  public static void setTextHtml(JLabel lbl, String text) {
    // Wrapping the text in html tags makes JLabel render it as HTML, allowing markup and line
    // wrapping.
    lbl.setText(Strings.concat("<html>", text, "</html>"));
  }

  public static void commitEdit(JSpinner... spinners) {
    for (JSpinner spinner : spinners) {
      try {
        // A parse failure is ignored, so that spinner keeps its previous value and the remaining
        // spinners are still committed.
        spinner.commitEdit();
      } catch (Exception ignore) {
      }
    }
  }

  public static void showError(Component v, Exception e) {
    String msg = e.getMessage();
    // An empty message falls back to the exception's class name, so the dialog never shows blank
    // text.
    if (Strings.isEmpty(msg)) {
      JOptionPane.showMessageDialog(v, e.getClass().getCanonicalName(), "Error", JOptionPane.ERROR_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(v, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }
    Log.e(e);
  }

  public static void showMessage(Component v, String msg) {
    JOptionPane.showMessageDialog(v, msg);
  }

  public static void copyToClipboard(String str) {
    Clipboard cb = Toolkit.getDefaultToolkit()
        .getSystemClipboard();
    StringSelection ss = new StringSelection(str);
    // The StringSelection also acts as clipboard owner; no action is taken when ownership is lost.
    cb.setContents(ss, ss);
  }

  public static Component findComponentByPoint(Container container, Point p, boolean recursive) {
    for (int i = 0; i < container.getComponentCount(); i++) {
      Component it = container.getComponent(i);
      int x1 = it.getX();
      int x2 = it.getX() + it.getWidth();
      int y1 = it.getY();
      int y2 = it.getY() + it.getHeight();
      // The bounds include the right and bottom edges: a child at x=10 with width 20 matches p.x
      // from 10 to 30. The first matching child in index order wins.
      if ((p.x >= x1) && (p.x <= x2) && (p.y >= y1) && (p.y <= y2)) {
        if ((recursive) && (it instanceof JPanel)) {
          final JPanel panel = (JPanel) it;
          // The point is converted into the panel's coordinates before recursing. If no child of
          // that panel contains the point, the result is null rather than the panel itself.
          final Point p2 = SwingUtilities.convertPoint(container, p, panel);
          return findComponentByPoint(panel, p2, recursive);
        } else {
          return it;
        }
      }
    }
    return null;
  }

  public static void setEnabled(Component container, boolean enable) {
    container.setEnabled(enable);
    // The cast requires every component in the tree to be a Container; Swing's JComponent
    // subclasses satisfy this.
    Component[] components = ((Container) container).getComponents();
    for (Component component : components) {
      setEnabled(component, enable);
    }
  }

  public static void frameFocus(JFrame frame) {
    frame.setVisible(true);
    int state = frame.getExtendedState();
    // Clearing only the ICONIFIED bit restores a minimised frame while keeping any maximised bits.
    state &= ~JFrame.ICONIFIED; //set from ICONIFIED to NORMAL
    frame.setExtendedState(state);
    // Turning always-on-top on and then off forces the frame above other windows without leaving
    // it pinned there.
    frame.setAlwaysOnTop(true); //bring to front
    frame.toFront();
    frame.requestFocus();
    frame.setAlwaysOnTop(false); //set to "not" always front
  }

  public static JDialog showTextDialog(String titulo, String texto) {
    // Passes selectAll as false; the returned dialog is not yet visible, so the caller must show
    // it.
    return createTextDialog(titulo, texto, false);
  }

  public static JDialog createTextDialog(String titulo, String texto, boolean selectAll) {
    final JTextArea area = new JTextArea();
    area.setTabSize(2);
    area.setText(texto);
    area.setCaretPosition(0);
    if (selectAll) {
      area.selectAll();
    }
    final JScrollPane jsp = new JScrollPane();
    jsp.setViewportView(area);

    // CardLayout makes the scroll pane fill the whole content area of the dialog.
    final JPanel panel = new JPanel(new CardLayout());
    panel.add(jsp);

    final JDialog dialog = new JDialog();
    dialog.setSize(600, 500);
    dialog.setContentPane(panel);
    dialog.setTitle(titulo);
    return dialog;
  }

  public static GraphicsDevice getScreenDevice(final Window window) {
    //Get graphics configuration...
    GraphicsDevice currentGraphicsDevice = window.getGraphicsConfiguration().getDevice();

    // Search throughs devices for active device
    final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice allDevices[] = ge.getScreenDevices();
    int i = 0;
    // Returns the environment's device that equals the window's own device, or falls back to the
    // window's device when none matches.
    while (i < allDevices.length) {
      if (allDevices[i].equals(currentGraphicsDevice)) {
        return allDevices[i];
      }
      i++;
    }
    return currentGraphicsDevice;
  }

  public static ImageIcon imageIcon(String path) {
    // Paths resolve against the UI class, so relative paths are looked up in its package; a
    // missing resource yields null.
    final URL url = UI.class.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  public static Image image(String path) {
    final ImageIcon imageIcon = imageIcon(path);
    return imageIcon == null ? null : imageIcon.getImage();
  }

  public static Cursor newImgCursor(String path, String name) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // The cursor hotspot is the image's top-left corner.
    return toolkit.createCustomCursor(image(path), new Point(0, 0), name);
  }

  public static Cursor newImgCursor(String path) {
    // The cursor name is built from the current time in milliseconds, for example "img" followed
    // by the millisecond count.
    return newImgCursor(path, "img" + System.currentTimeMillis());
  }

}
