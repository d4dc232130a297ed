/*
 * Shows a job as a single-selection tree of tasks next to a content area holding the editor panel
 * for the selected task. Users can rearrange tasks by drag and drop or from a right-click menu. A
 * selection change goes through valueChanged, which saves the outgoing panel before swapping in
 * the panel TaskPanel supplies for the new task's type. A drag starts in DGL, which wraps the
 * selected task in a TaskTransferable. A drop goes through TreeDropTargetEx to TreeManipulation,
 * which checks placement rules, inserts the task under a CompositeTask, selects it and marks the
 * owning JobPanel's job dirty.
 */
package com.alvator.chore.designer;

import com.alvator.arch.Elixir;
import com.alvator.arch.IUser;
import com.alvator.chore.designer.task.ITaskPanel;
import com.alvator.chore.designer.task.TaskPanel;
import com.alvator.chore.model.CompositeTask;
import com.alvator.chore.model.Job;
import com.alvator.chore.model.OnFailure;
import com.alvator.chore.model.Task;
import com.alvator.chore.sax.JobLoader;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.LicenseUtil;
import com.alvator.tree.ITreeManipulation;
import com.alvator.tree.TreeDropTargetEx;
import com.alvator.ui.SwingFactory;
import com.alvator.ui.SwingUtil;
import com.alvator.ui.tree.BasicTreeCellRenderer;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

public class DesignPanel extends JPanel implements TreeSelectionListener
{
    /**
     * Drag data is offered and requested under this flavor: TreeManipulation.getPreferredFlavor
     * returns it, and get(Transferable) reads the dragged task with it.
     */
    public static final DataFlavor TASK_FLAVOR = new DataFlavor("application/x-chore-task", null);

    static final Logger m_Log = Logger.getLogger(DesignPanel.class);

    private JobPanel m_JobPanel;
    private JSplitPane m_Splitter;
    private JTree m_Tree;
    private JPanel m_Contents;
    /**
     * The editor now shown in m_Contents, or null when nothing is selected or TaskPanel has no
     * panel for the task's type; it must be saved before it is replaced or the job is written.
     */
    private ITaskPanel m_CurrentPanel;
    protected DragSource m_DragSource;

    public DesignPanel(JobPanel panel)
    {
        m_JobPanel = panel;

        // The tree shares the job's own model, so tasks inserted or removed by TreeManipulation
        // appear without extra refresh code.
        m_Tree = new JTree(m_JobPanel.getJob().getTreeModel());
        DefaultTreeSelectionModel tm = new DefaultTreeSelectionModel();
        // Single selection matters because valueChanged, select and DGL each act on
        // getSelectionPath, which yields just one path.
        tm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        m_Tree.setSelectionModel(tm);
        m_Tree.setName("job-tree");
        m_Tree.setCellRenderer(new TCR());
        m_Tree.addTreeSelectionListener(this);
        m_Tree.addMouseListener(new ML());

        m_Contents = new JPanel(new BorderLayout());
        m_Contents.setName("content-panel");

        m_Splitter = SwingFactory.newHorizontalSplit(scroll(m_Tree), scroll(m_Contents));

        setLayout(new BorderLayout());
        add(m_Splitter, BorderLayout.CENTER);

        IUser user = Elixir.get(IUser.class);
        // The divider position comes from the current user's stored split for the JobDesign view.
        m_Splitter.setDividerLocation(user.getSplit("JobDesign", 180));

        // The selection listener was added above, so selecting the first row fires valueChanged
        // and a task panel is shown from the start.
        m_Tree.setSelectionRow(0);

        m_DragSource = new DragSource();
        // m_DGL is a field initializer, which runs before this constructor body, so it is already
        // set when passed here.
        m_DragSource.createDefaultDragGestureRecognizer(m_Tree, DnDConstants.ACTION_COPY_OR_MOVE, m_DGL);
        // Drops onto the tree are decided and carried out by TreeManipulation through this
        // TreeDropTargetEx.
        m_DTL = new TreeDropTargetEx(m_Tree, new TreeManipulation());
        SwingUtil.setupDropTarget(m_Tree, m_DTL);
    }

    /**
     * Changing the selection fires valueChanged, so the task's panel is shown too; a task the
     * model cannot find leaves the selection as it was.
     */
    public void select(Task task)
    {
        Job.MyTreeModel model = m_JobPanel.getJob().getTreeModel();
        TreePath path = model.getTreePath(task);
        if(path != null) m_Tree.setSelectionPath(path);
    }

    /**
     * Pushes pending edits from the open panel into its task; JobPanel calls this before writing
     * the job and when the view stops being current.
     */
    public void ensureSaved()
    {
        if(m_CurrentPanel != null) m_CurrentPanel.saveTask();
    }

    /**
     * The new panel is looked up first, then the old one is saved and removed, then the new one
     * gets its task. Saving before removal keeps edits made in the old panel. A null path or a
     * type with no panel leaves the content area empty. validate and repaint are needed because
     * children of a visible container changed.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        TreePath path = m_Tree.getSelectionPath();
        ITaskPanel panel = null;
        Task task = null;
        if(path != null)
        {
            task = (Task)path.getLastPathComponent();
            panel = TaskPanel.getPanel(task.getTypeName());
        }

        if(m_CurrentPanel != null)
        {
            m_CurrentPanel.saveTask();
            m_Contents.remove(m_CurrentPanel.getComponent());
        }

        m_CurrentPanel = panel;
        if(m_CurrentPanel != null)
        {
            m_CurrentPanel.setTask(task);
            m_Contents.add(m_CurrentPanel.getComponent());
        }
        m_Contents.validate();
        m_Contents.repaint();
    }

    /**
     * Wraps a component in a borderless scroll pane; used for both sides of the split.
     */
    public static JScrollPane scroll(JComponent c)
    {
        JScrollPane ret = new JScrollPane(c);
        ret.setBorder(null);
        return ret;
    }

    /**
     * The gesture listener and the drag source listener; m_DSL is handed to startDrag so it
     * receives the cursor events of each drag.
     */
    DGL m_DGL = new DGL();
    DSL m_DSL = new DSL();
    TreeDropTargetEx<Task> m_DTL;

    private static class TCR extends BasicTreeCellRenderer
    {
        public String getName(Object o)
        {
            // Job is tested before Task because this class also handles the job as a Task, and the
            // Task branch would otherwise label it.
            if(o instanceof Job)
            {
                FileObject fo = ((Job)o).getFileObject();
                return fo.getName();
            }
            else if(o instanceof Task)
            {
                // A task shows its localized type name, followed by " : " and its own name when it
                // has one; a task of type Copy named backup shows the Copy label, then " :
                // backup".
                Task t = (Task)o;
                String name = t.getName();
                if(StringUtil.isEmpty(name))
                    return getDisplayName(t);
                else
                    return getDisplayName(t) + " : " + name;
            }
            else
                return "";
        }

        /**
         * Disabled tasks get a grayed copy of their type icon and gray text; enabled tasks keep
         * the original icon, and non-task nodes get no icon.
         */
        public Icon getIcon(Object o)
        {
            Icon icon = null;

            if(o instanceof Task)
            {
                Task t = (Task)o;
                ImageIcon origin = TaskPanel.getIcon(((Task)o).getTypeName());

                if (!t.isEnabled())
                {
                    Image image;
                    image = origin.getImage();
                    image = GrayFilter.createDisabledImage(image);
                    icon = new ImageIcon(image);
                    setForeground(Color.GRAY);
                }
                else
                {
                    icon = origin;
                }
            }
            return icon;
        }

        private String getDisplayName(Task t)
        {
            // The type name is looked up under the TaskType. prefix, so type Copy reads key
            // TaskType.Copy.
            String key = "TaskType." + t.getTypeName();
            return I18N.CHOREOGRAPHER.getString(key);
        }
    }

    private class ML extends MouseAdapter
    {
        /**
         * The popup trigger is checked on both press and release because platforms differ in which
         * mouse event reports it.
         */
        @Override
        public void mousePressed(MouseEvent e)
        {
            if(e.isPopupTrigger()) doPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            if(e.isPopupTrigger()) doPopup(e);
        }

        private void doPopup(MouseEvent e)
        {
            // The menu targets the node under the pointer, which need not be the selected node.
            TreePath path = m_Tree.getPathForLocation(e.getX(), e.getY());
            if(path != null)
            {
                JPopupMenu pm = new JPopupMenu();
                Task task = (Task)path.getLastPathComponent();
                String type = task.getTypeName();
                // TaskTree gives the child types allowed under this type; null means no Add
                // submenu, and each returned type becomes one add action.
                String[] children = TaskTree.getChildTypes(type);
                if(children != null)
                {
                    JMenu add = new JMenu(I18N.CHOREOGRAPHER.getString("Task.Add"));
                    for(int i = 0; i < children.length; i++)
                        add.add(new TaskActions.AddAction(m_Tree, task, children[i]));
                    pm.add(add);

                    // Editing actions are disabled when LicenseUtil.isEditable is false; Copy
                    // stays enabled since it does not change the job.
                    if(!LicenseUtil.isEditable())
                        add.setEnabled(false);
                }

                // The job gets no cut, copy, delete or enable entries; only composite tasks get
                // Paste.
                boolean isJob = task instanceof Job;

                if(!isJob)
                {
                    TaskActions.CutAction cut = new TaskActions.CutAction(task);
                    if(!LicenseUtil.isEditable())
                        cut.setEnabled(false);
                    pm.add(cut);
                }

                if(!isJob)
                {
                    TaskActions.CopyAction copy = new TaskActions.CopyAction(task);
                    pm.add(copy);
                }

                if(task instanceof CompositeTask)
                {
                    TaskActions.PasteAction paste = new TaskActions.PasteAction(task);
                    if(!LicenseUtil.isEditable())
                        paste.setEnabled(false);
                    pm.add(paste);
                }

                if(!isJob)
                {
                    TaskActions.DeleteAction delete = new TaskActions.DeleteAction(task);
                    if(!LicenseUtil.isEditable())
                        delete.setEnabled(false);
                    pm.add(delete);
                }

                if(!isJob)
                {
                    // EnableAction receives the panel currently shown, which belongs to the
                    // selected task rather than to the clicked one.
                    TaskActions.EnableAction enable = new TaskActions.EnableAction(m_CurrentPanel, task);
                    if(!LicenseUtil.isEditable())
                        enable.setEnabled(false);
                    pm.add(enable);
                }
                pm.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    private class DGL implements DragGestureListener
    {
        public void dragGestureRecognized(DragGestureEvent ev)
        {
            // The drag carries the selected task, not whatever node the gesture began on.
            TreePath tp = m_Tree.getSelectionPath();
            if(tp != null)
            {
                Task node = (Task)tp.getLastPathComponent();
                // Job and OnFailure tasks cannot be dragged; all other tasks can.
                if (isDragable(node))
                {
                    Transferable t = new TaskTransferable(node);
                    // A null cursor leaves cursor choice to the drag source; m_DSL then updates it
                    // as the drop action changes.
                    m_DragSource.startDrag(ev, null, t, m_DSL);
                }
            }
        }

        private boolean isDragable(Task node)
        {
            if(node instanceof Job)
            {
                return false;
            }

            if(node instanceof OnFailure)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * TreeDropTargetEx calls back into this class to read dragged data, copy or detach the task,
     * check a drop and insert it.
     */
    private class TreeManipulation implements ITreeManipulation<Task>
    {
        public void add(Task child, Task parent, int insert)
        {
            // insert 1: place before the target, 2: place after it, otherwise drop into it
            if(insert == BEFORE)
            {
                // isAllowed rejects BEFORE on a Job, so the target here has a parent. Taking the
                // target's index puts the child in its place: a target at index 2 moves to 3 and
                // the child takes 2.
                CompositeTask realParent = parent.getParent();
                int idx = realParent.indexOfTask(parent);
                child.setParent(realParent);
                realParent.addTask(idx, child);
                select(child);
            }
            else if(insert == AFTER)
            {
                if(parent instanceof Job)
                {
                    // Dropping after the job puts the child first inside it, since the job is not
                    // placed among siblings.
                    child.setParent((CompositeTask)parent);
                    ((CompositeTask)parent).addTask(0, child);
                    select(child);
                }
                else
                {
                    CompositeTask realParent = parent.getParent();
                    int idx = realParent.indexOfTask(parent);
                    child.setParent(realParent);
                    // The child goes right behind the target: a target at index 2 gives the child
                    // index 3.
                    realParent.addTask(idx + 1, child);
                    select(child);
                }
            }
            else if(parent instanceof CompositeTask)
            {
                CompositeTask ct = (CompositeTask)parent;
                child.setParent(ct);
                int n = ct.getTaskCount();
                // An OnFailure task that is last stays last: with four children and an OnFailure
                // at index 3, the child goes to 3; with no OnFailure there, it goes to 4.
                ct.addTask((n > 0 && ct.getTask(n - 1) instanceof OnFailure) ? n - 1 : n, child);
                select(child);
            }
            else
            {
                // A drop onto a task that cannot hold children inserts before that task, as in the
                // BEFORE case.
                CompositeTask realParent = parent.getParent();
                int idx = realParent.indexOfTask(parent);
                child.setParent(realParent);
                realParent.addTask(idx, child);
                select(child);
            }
            // Marking the job dirty reaches JobPanel's dirty listener, which refreshes the view so
            // saving becomes possible.
            m_JobPanel.getJob().setDirty(true);
        }

        public Task get(Transferable t) throws IOException, UnsupportedFlavorException
        {
            // Throws UnsupportedFlavorException when the transfer does not offer TASK_FLAVOR.
            return (Task)t.getTransferData(getPreferredFlavor());
        }

        public Task get(int row)
        {
            TreePath tpath = m_Tree.getPathForRow(row);
            return (Task)tpath.getLastPathComponent();
        }

        /**
         * Copy drops use a deep copy from JobLoader, so the original subtree is left untouched.
         */
        public Task createCopy(Task child)
        {
            return JobLoader.deepCopy(child);
        }

        public void disconnect(Task child)
        {
            // Detaches the task from its current parent, as a move needs before re-insertion.
            child.getParent().removeTask(child);
        }

        public DataFlavor getPreferredFlavor()
        {
            return TASK_FLAVOR;
        }

        public boolean isAllowed(Task child, Task parent, int action, int insert)
        {
            // Copying a task onto itself is allowed; moving it onto itself is not. Dropping into
            // the dragged task's own subtree, after an OnFailure task, or before the job is
            // refused.
            if((child == parent) && (action == DnDConstants.ACTION_MOVE)) return false;
            if(isChild(parent, child)) return false;
            if((insert == AFTER) && (parent instanceof OnFailure)) return false;
            if((insert == BEFORE) && (parent instanceof Job)) return false;
            return true;
        }

        /**
         * True when task is an ancestor of test. The walk starts at test's parent, so a task is
         * not its own ancestor, and it stops at the null parent above the root.
         */
        private boolean isChild(Task test, Task task)
        {
            test = test.getParent();
            if(test == task) return true;
            if(test == null) return false;
            return isChild(test, task);
        }
    }

    private class DSL implements DragSourceListener
    {
        public void dragEnter(DragSourceDragEvent dsde)
        {
            updateCursor(dsde);
        }

        public void dragOver(DragSourceDragEvent dsde)
        {
            updateCursor(dsde);
        }

        public void dropActionChanged(DragSourceDragEvent dsde)
        {
            updateCursor(dsde);
        }

        public void dragDropEnd(DragSourceDropEvent dsde)
        {
            m_Tree.repaint();
        }

        public void dragExit(DragSourceEvent dse)
        {
            DragSourceContext context = dse.getDragSourceContext();
            context.setCursor(DragSource.DefaultCopyNoDrop);
        }

        /**
         * The copy bit is checked first, so an action carrying both copy and move shows the copy
         * cursor.
         */
        protected void updateCursor(DragSourceDragEvent dsde)
        {
            DragSourceContext context = dsde.getDragSourceContext();
            int myaction = dsde.getDropAction();
            if( (myaction & DnDConstants.ACTION_COPY) != 0)
            {
                context.setCursor(DragSource.DefaultCopyDrop);
            }
            else if( (myaction & DnDConstants.ACTION_MOVE) != 0)
            {
                context.setCursor(DragSource.DefaultMoveDrop);
            }
            else
            {
                context.setCursor(DragSource.DefaultCopyNoDrop);
            }
        }
    }
}
