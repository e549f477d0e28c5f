/*
 * Accepts a copy, move or link drop, pulls out either a file list or plain text, and passes it to
 * dropFiles or dropString. A subclass gives a drop its meaning by overriding dropFile or
 * dropString, which do nothing here. Any failure while reading the data is printed and reported as
 * an unsuccessful drop.
 */
package zaldetra.components.commons;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

public class DragAndDrop extends DropTargetAdapter {
    @Override
    public void drop(DropTargetDropEvent evento) {
        try {
            // Other drop actions are neither accepted nor completed.
            if (evento.getDropAction() == DnDConstants.ACTION_COPY ||
                    evento.getDropAction() == DnDConstants.ACTION_MOVE ||
                    evento.getDropAction() == DnDConstants.ACTION_LINK) {
                evento.acceptDrop(evento.getDropAction());
                /*
                 Recuperação do dado solto: lista de arquivos ou texto.
                */
                Transferable transferable = evento.getTransferable();
                // The file list is tried first, so a drag that offers both files and text is
                // handled as files.
                if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    dropFiles( (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor));
                }
                else if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    dropString((String) transferable.getTransferData(DataFlavor.stringFlavor));
                }
                /*
                 Indica que a operação terminou.
                */
                evento.dropComplete(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            evento.dropComplete(false);
        }
    }
    /**
     * Calls dropFile once per file in list order. An empty list makes no calls.
     */
    public void dropFiles(List<File> files){
        for (File f : files){
            dropFile(f);
        }
    }
    public void dropFile(File file){

    }
    public void dropString(String text) {

    }
}
