package zaldetra.components.commons;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import zaldetra.components.PDNodeView;

/**
 * Draws, moves, resizes and turns the nodes of a page with the mouse.
 */
public abstract class XMouseAdapter extends MouseAdapter {

    /**
     * Node being worked on.
     */
    protected PDNodeView target;
    /**
     * 0 move, 1 resize, 2 turn right, 3 turn left.
     */
    protected int typeEvt;
    /**
     * Where the button went down.
     */
    protected Point p1 = new Point();
    /**
     * Where the mouse is now.
     */
    protected Point p2 = new Point();

    public PDNodeView target() {
        return target;
    }

    public abstract PDNodeView componentWithThePoint(MouseEvent evt, Point p);

    @Override
    public void mousePressed(MouseEvent evt) {
        getPoint(p1, evt);
        if (SwingUtilities.isLeftMouseButton(evt)) {
            mouseLeftPressed(evt);
        } else if (SwingUtilities.isRightMouseButton(evt)) {
            mouseRightPressed(evt);
        }
    }

    public void mouseLeftPressed(MouseEvent evt) {
        target = componentWithThePoint(evt, p1);
        typeEvt = getTypeEvt(target, p1);
        if (typeEvt == 2) {
            target.rotate(90);
        } else if (typeEvt == 3) {
            target.rotate(-90);
        }
    }

    public void mouseRightPressed(MouseEvent evt) {
    }

    @Override
    public void mouseDragged(MouseEvent evt) {
        getPoint(p2, evt);
        if (target == null) {
            return;
        }
        switch (typeEvt) {
            case 0:
                target.setX(target.getX() + p2.x - p1.x);
                target.setY(target.getY() + p2.y - p1.y);
                p1.setLocation(p2);
                break;
            case 1:
                target.setWidth(p2.x - target.getX());
                target.setHeight(p2.y - target.getY());
                break;
        }
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        target = null;
        typeEvt = 0;
    }

    public void getPoint(Point p, MouseEvent evt) {
        p.setLocation(evt.getX(), evt.getY());
    }

    public boolean contains(PDNodeView node, Point p) {
        return p.x >= node.getX() && p.x <= node.getX() + node.getWidth()
                && p.y >= node.getY() && p.y <= node.getY() + node.getHeight();
    }

    /**
     * @return 1 on the resize corner (bottom-right), 2 on the turn-right corner (top-right), 3 on the turn-left corner
     * (top-left), 0 elsewhere.
     */
    public int getTypeEvt(PDNodeView node, Point p) {
        if (node == null) {
            return 0;
        }
        int right = node.getX() + node.getWidth();
        int bottom = node.getY() + node.getHeight();
        if (inIcon(PDNodeView.IMG_RS, right - PDNodeView.IMG_RS.getIconWidth(), bottom - PDNodeView.IMG_RS.getIconHeight(), p)) {
            return 1;
        }
        if (inIcon(PDNodeView.IMG_TR, right - PDNodeView.IMG_TR.getIconWidth(), node.getY(), p)) {
            return 2;
        }
        if (inIcon(PDNodeView.IMG_TL, node.getX(), node.getY(), p)) {
            return 3;
        }
        return 0;
    }

    private static boolean inIcon(ImageIcon icon, int x, int y, Point p) {
        return p.x >= x && p.x <= x + icon.getIconWidth() && p.y >= y && p.y <= y + icon.getIconHeight();
    }
}
