package zaldetra.services;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import juno.concurrent.EventManager;

import zaldetra.api.ZplViewer;
import zaldetra.components.PDDocumentView;
import zaldetra.model.PDDocumentModel;
import zaldetra.model.PdfTemplate;
import zaldetra.pdf.PdfHandler;
import zaldetra.utils.FileManager;
import zaldetra.utils.ZipUtil;

/**
 * Polls each template's directory on its own thread about every 500 ms. A file left in a watched
 * directory is seen again on every pass, so handling must delete, move or rename it.
 */
public class WatchFiles implements Runnable, Comparator<PdfTemplate>
{
    private Thread thread;
    
    final EventManager sender = EventManager.get("MyHandler");
    
    private final List<PdfTemplate> templates = new ArrayList<>();
    
    public WatchFiles()
    {
        // DO NOTHING
    }
    
    public void start()
    {
        // Stopping first keeps this instance down to one polling thread. The thread is a daemon,
        // so it never holds the JVM open.
        stop();
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        thread.start();
    }
    
    
    public void stop()
    {
        if (thread != null)
        {
            // Interrupting is the only stop signal. If it lands while a file is being processed,
            // the flag stays set and the next sleep throws at once.
            thread.interrupt();
            thread = null;
        }
    }

    
    @Override
    public int compare(PdfTemplate first, PdfTemplate second)
    {
        return first.compareTo(second);
    }
    
    @Override
    public void run()
    {
        for (;;)
        {
            // sort templates using their natural ordering
            Collections.sort(templates, this);
            
            for (int i = 0; i < templates.size(); i++)
            {
                PdfTemplate t = templates.get(i);
                
                File dir = t.path();

                //Si el directorio no existe o es invalido continuamos.
                if (dir == null || dir.exists() == false) continue;
                
                //Si el directorio no se tiene privilegios la accion es denegada
                if (dir.canRead() == false && dir.canWrite() == false)
                {
                    sender.send("Services.error", new ThreadError("SecurityException", "Access denied by the system", true));
                    continue;
                }
                File[] list = dir.listFiles();
                // listFiles gives null when the path is not a directory or cannot be read, and
                // that is reported the same way.
                if (list == null) {
                    sender.send("Services.error", new ThreadError("SecurityException", "Access denied by the system", true));
                    continue;
                }
                for (File file : list) {
                    // Only regular files are handled; subdirectories are never scanned.
                    if (file.isFile()) fileEvent(file, t);
                }
            }

            try
            {
                //Continuar el ciclo infinito luego de cierto tiempo
                Thread.sleep(500);
            }
            catch (Exception e)
            {
                // Any exception from sleep, interruption included, ends the polling thread.
                return;
            }
        }
    }
    
    /**
     * Event handler que responde cuando aparece un archivo
     * al directorio de monitoreo.
     * @param f Archivo nuevo que aparecio.
     */
    public void fileEvent(File f, PdfTemplate t)
    {
        // Lower-casing lets "LABEL.ZPL" match the same rules as "label.zpl".
        String fileExt = FileManager.ext(f).toLowerCase();
        
        try
        {
            /**
             * Imprimir el nuevo archivo, pero antes
             * validamos la extension y compatibilidad entre
             * printer
             */
            if (fileAction(f, fileExt, t)) {
                // Runs only after a successful print. A failure here is reported but the file is
                // not renamed, so it stays in place and is picked up again on the next pass.
                try {
                    /**
                     * Definimos la accion sobre el archivo procesado luego
                     * de la impresion.
                     *
                     * Por defecto es eliminar el archivo.
                     */
                    postFileAction(f, t);
                }
                catch (Exception e) {
                    sender.send("Services.error", new ThreadError(e, true));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            
            sender.send("Services.error", ThreadError.of(e));

            /**
             * Si el archivo no pudo ser impreso por alguna razon,
             * lo renombramos con una extension especial para no
             * volverlo a procesar.
             */
            File faild = FileManager.createUniqueFileWithName(f.getParent(), f.getName(), "faild");
            // The full name, extension included, becomes the base, so "label.zpl" turns into
            // "label.zpl.faild", or "label.zpl 2.faild" when that name is taken.
            if (!f.renameTo(faild))
            {
                /**
                 * Osea, el directorio de monitoreo no se puede escribir.
                 * Se presento algun error al renombrar el archivo,
                 * no se implementa algun algorito inteligente de recuperacion,
                 * el servicio simplemente se cae.
                 */
                sender.send("Services.error", new ThreadError("Permission denied",
                        "Failed to rename '" + faild + "' file", true));
            }
        }
    }

    public boolean fileAction(File file, String fileExt, PdfTemplate template) throws Exception
    {
        // A zip counts as handled once it is extracted next to itself. The extracted files are
        // printed on later passes, and the zip itself goes to postFileAction.
        if (fileExt.equals("zip"))
        {
            if (validZip(file, template))
            {
                processZip(file, fileExt, template);
                return true;
            }
        } else {
            if (validFile(file.getPath(), fileExt, template))
            {
                printFile(file, fileExt, template);
                return true;
            }
        }
        // False leaves the file untouched, so it is checked again on every pass.
        return false;
    }

    public boolean validFile(String file, String fileExt, PdfTemplate template)
    {
        if (template.validExt(fileExt) == false)
            return false;

        if (!template.validLookFileName(file))
            return false;

        return true;
    }

    private boolean validZip(File zip, PdfTemplate template) throws Exception
    {
        // Zips are ignored unless the template enables unzipping.
        if (template.isUnzip == false) return false;

        List<String> names = ZipUtil.unzipNames(zip);
        for (String name : names)
        {
            // Only top-level entries are tested. The zip is accepted if at least one of them
            // passes the template's extension and name rules.
            if (name.contains("\\") == false && name.contains("/") == false)
            {
                System.out.println(name);
                if (validFile(name, FileManager.ext(name), template))
                    return true;
            }
        }
        return false;
    }

    public void processZip(File file, String fileExt, PdfTemplate template) throws Exception
    {
        sender.send("Services.log", "Unzipping file " + file);

        ZipUtil.unzip(file, file.getParentFile());
    }

    public void printFile(File file, String fileExt, PdfTemplate template) throws Exception
    {
        log("Processing the file '" +file+ "'");

        PDDocumentView documentView = new PDDocumentView();
        PDDocumentModel documentModel = new PDDocumentModel(template);
        documentView.setModel(documentModel);

        File pdf = file;

        try
        {
            /**
             * If the fileExt is equals to txt or zpl,
             * send the file to transform to pdf in the zplviewer,
             * and return a file in pdf format.
             */
            if (fileExt.equals("txt") || fileExt.equals("zpl"))
            {
                log("Processing the file '" +file+ "' in server");

                // From here on pdf differs from file, which is what lets the finally block delete
                // only this temporary PDF.
                pdf = File.createTempFile("zpl", ".pdf");

                // send to the client zplviewer transform process
                ZplViewer viewer = template.zpl.createZplViewer();
                viewer.storeFile(file, pdf);
            
                // set crear cut by default in true
                documentView.crear_cut_default = true;
            }
            documentModel.open(pdf);
            documentView.initializePageViews();

            log("Printing '" +pdf.getName()+ "' to '" +template.nombre+ "'");

            // focus main frame
            sender.send("MainFrame.focus", null);
        
            PdfHandler pdfHandler = new PdfHandler();
            String msg = pdfHandler.procesarCorte(pdf, template, documentView);
        
            log(msg);
        }
        finally
        {
            // Runs on success and on failure. The model is always closed, and the watched file
            // itself is never deleted here; postFileAction or the failure rename deals with it.
            documentModel.close();
            if (pdf != file) pdf.delete();
        }
    }

    /**
     * 0 moves the file to the trash and 1 renames it through changeExt. Any other value leaves it
     * in place, so it is seen again on the next pass.
     */
    void postFileAction(File file, PdfTemplate template) throws Exception
    {
        /**
         * Imprimir el archivo tuvo exito,
         * por ende definimos la accion sobre el archivo.
         */
        if (template.postProccesingFieAction == 0)
        {
            /**
             * Eliminamos el Archivo
             */
            if (FileManager.moveToTrash(file) == false)
            {
                throw new Exception("Could not delete '" +file+ "' file");
            }

            log("'" +file.getName()+ "' file deleted\n");
        }
        else if (template.postProccesingFieAction == 1)
        {
            /**
             * Renombramos el archivo
             */
            File renamefile = template.changeExt(file);
            // changeExt returning the same File is taken as a failed rename.
            if (file.equals(renamefile))
            {
                throw new Exception("Failed to rename '" +file+ "' file");
            }

            log("'" +file.getName()+ "' file rename for '" +renamefile.getName()+ "'\n");
        }
    }

    public ArrayList<PdfTemplate> templates()
    {
        // A copy, so callers cannot change the list being polled.
        return new ArrayList<>(templates);
    }

    public void add(PdfTemplate template)
    {
        templates.add(template);
    }
    
    public void addAll(List<PdfTemplate> templates)
    {
        for (PdfTemplate template : templates)
        {
            add(template);
        }
    }
    
    public void remove(PdfTemplate template)
    {
        templates.remove(template);
    }
    
    public void setTemplates(List<PdfTemplate> list)
    {
        // The whole list is replaced; the polling thread uses the new contents on its next pass.
        templates.clear();
        templates.addAll(list);
    }

    public void faild(ThreadError e)
    {
        sender.send("Services.error", e);
    }

    public void log(String message) throws Exception
    {
        sender.send("Services.log", message);
    }
    
    public static class Cut
    {
        public final PdfTemplate template;
        public final PDDocumentView view;
        
        public Cut(PdfTemplate template, PDDocumentView view)
        {
            this.template = template;
            this.view     = view;
        }
    }
}
