/*
 * Displays a log file read-only, with toolbar actions to reload it, save its text to a local file,
 * copy from the editor and delete the file. setFile stores the file and reloads at once. Loading
 * runs in a SwingWorker: construct reads the file into a fresh document away from the UI, then
 * finished installs that document or reports the error. The editor's kit comes from RELogTypes and
 * is used both to make and to fill each document.
 */
package com.alvator.chore.designer;

import com.alvator.arch.Elixir;
import com.alvator.chore.ui.ChoreographerAction;
import com.alvator.chore.ui.I18N;
import com.alvator.editor.JEditor;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingWorker;
import com.alvator.v2.repository.FileLock;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

public class LogFilePanel extends JPanel
{
    public LogFilePanel()
    {
        super(new BorderLayout());

        JToolBar tb = SwingFactory.newToolBar();
        tb.add(new RefreshAction());
        tb.add(new SaveAction());
        tb.add(new CopyAction());
        tb.add(new DeleteAction());

        m_Editor = new JEditor("", new RELogTypes.Kit());
        // Not editable, so the text shown is always what was read from the file.
        m_Editor.setEditable(false);

        add(tb, BorderLayout.NORTH);
        add(new JScrollPane(m_Editor), BorderLayout.CENTER);
    }

    public void setFile(FileObject fo)
    {
        m_FileObject = fo;
        refresh();
    }

    public void refresh()
    {
        // construct returns either the loaded document or the exception that stopped it, and
        // finished tells them apart by type. With no file set, an empty document is shown. Reading
        // into a new document keeps the one on screen untouched until finished swaps it in.
        SwingWorker worker = new SwingWorker()
        {
            public Object construct()
            {
                EditorKit kit = m_Editor.getEditorKit();
                Document doc = kit.createDefaultDocument();
                try
                {
                    if(m_FileObject != null)
                    {
                        InputStream is = m_FileObject.getInputStream();
                        try
                        {
                            m_Editor.getEditorKit().read(is, doc, 0);
                        }
                        finally
                        {
                            // Closing in finally releases the stream whether or not read throws.
                            is.close();
                        }
                    }
                    return doc;
                }
                catch(Exception ex)
                {
                    return ex;
                }
            }

            public void finished()
            {
                Object obj = getValue();
                if(obj instanceof Document)
                {
                    m_Editor.setDocument((Document)obj);
                }
                else
                {
                    Exception ex = (Exception)obj;
                    Elixir.error(I18N.CHOREOGRAPHER.getString("LogFilePanel.ERROR_CANT_LOAD_LOG"), ex);
                }
            }
        };
        worker.setPriority(4);
        worker.start();
    }

    private JEditor m_Editor;
    private FileObject m_FileObject;

    private class RefreshAction extends ChoreographerAction
    {
        public RefreshAction()
        {
            super("JobLog.Refresh");
        }

        public void actionPerformed(ActionEvent e)
        {
            refresh();
        }
    }

    private class SaveAction extends ChoreographerAction
    {
        public SaveAction()
        {
            super("JobLog.Save");
        }

        public void actionPerformed(ActionEvent e)
        {
            // Writes the editor's whole text to the chosen local file; FileWriter uses the
            // platform default encoding, and a cancelled dialog writes nothing.
            JFileChooserEx fc = new JFileChooserEx();
            if(fc.showSaveDialog(LogFilePanel.this) == JFileChooser.APPROVE_OPTION)
            {
                File f = fc.getSelectedFile();
                try
                {
                    FileWriter fw = new FileWriter(f);
                    fw.write(m_Editor.getText());
                    fw.close();
                }
                catch(IOException ex)
                {
                    Elixir.error(I18N.CHOREOGRAPHER.getString("LogFilePanel.ERROR_CANT_SAVE_LOG"), ex);
                }
            }
        }
    }

    private class CopyAction extends ChoreographerAction
    {
        public CopyAction()
        {
            super("JobLog.Copy");
        }

        public void actionPerformed(ActionEvent e)
        {
            m_Editor.copy();
        }
    }

    private class DeleteAction extends ChoreographerAction
    {
        public DeleteAction()
        {
            super("JobLog.Delete");
        }

        public void actionPerformed(ActionEvent e)
        {
            try
            {
                // The file is deleted while holding its lock, and the lock is released in finally
                // even if delete throws; the editor is cleared only once the delete succeeds.
                FileLock lock = m_FileObject.lock();
                try
                {
                    m_FileObject.delete(lock);
                    m_Editor.setText("");
                }
                finally
                {
                    lock.releaseLock();
                }
            }
            catch(IOException ex)
            {
                Elixir.error(I18N.CHOREOGRAPHER.getString("LogFilePanel.ERROR_CANT_DELETE_LOG"), ex);
            }
        }
    }
}
