/*
 * Shows a modal dialog that asks for host, port, user, password and a secure flag, pre-filled from
 * the preferences held by IUser. The constructor builds, lays out and shows the dialog. ok checks
 * the port, saves host, port, user and the secure flag back to the preferences, sets m_IsOk and
 * closes; cancel only closes. Callers read isOk and the getters afterwards, which return what the
 * fields hold; the password is never written to the preferences.
 */
package com.alvator.remote;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.IUser;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.ui.EscapableDialog;
import com.alvator.ui.SwingFactory;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnectionDialog extends JPanel
{
    public ConnectionDialog()
    {
        ElixirFrame f = Elixir.get(ElixirFrame.class);
        IUser user = Elixir.get(IUser.class);
        m_Dialog = new EscapableDialog(f.getFrame());

        m_Dialog.setTitle(I18N.REMOTE.getString("ConnectionDialog.TITLE"));
        m_Dialog.setModal(true);
        
        ArchLayout layout = new ArchLayout();
        setLayout(layout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        m_Host = new JTextField(16);
        m_Port = new JTextField(5);
        m_User = new JTextField();
        m_Password = new JPasswordField();
        m_Secure = new JCheckBox();
        
        // With no saved preferences the fields start as localhost, port 8080, an empty user and an
        // unchecked secure box.
        m_Host.setText(user.getString(HOST, "localhost"));
        m_Port.setText(String.valueOf(user.getInt(PORT, 8080)));
        m_User.setText(user.getString(USER, ""));
        String val = user.getString(SECURE, "false");
        // The flag is saved with String.valueOf, so only the exact string "true" selects the box.
        m_Secure.setSelected("true".equals(val));

        final JButton ok = SwingFactory.newOkButton(new CodeBlock(this, "ok"));
        ok.setName("ok");
        // The default button makes Enter in any field run ok.
        m_Dialog.getRootPane().setDefaultButton(ok);

        final JButton cancel = SwingFactory.newCancelButton(
            new CodeBlock(this, "cancel"));
        cancel.setName("cancel");

        /* Add controls and labels to this panel.
         */
        add(SwingFactory.newLabel("host-label"));
        add(SwingFactory.newLabel("port-label"));
        add(SwingFactory.newLabel("user-label"));
        add(SwingFactory.newLabel("pass-label"));
        add(SwingFactory.newLabel("secure-label"));
        add("host", m_Host);
        add("port", m_Port);
        add("user", m_User);
        add("pass", m_Password);
        add("secure", m_Secure);
        add("ok", ok);
        add("cancel", cancel);

        I18N.REMOTE_MAP.injectComponents("ConnectionDialog.", this);
                
        /* Layout the UI elements.
         */
        layout.stickLeft("host-label");
        layout.vCenter("host-label", "host");
        layout.stickTop("host");
        // Host is placed against all three labels, and user, pass and secure are aligned below it,
        // so these fields share one column.
        layout.putRight("host", "host-label,user-label,pass-label", 10);
        
        layout.stickTop("port");
        layout.putRight("port-label", "host", 5);
        layout.putRight("port", "port-label", 10);
        layout.vCenter("port-label", "port");
        
        layout.alignBelow("user", "host");
        layout.alignBelow("pass", "user");
        layout.alignBelow("secure", "pass");
        
        layout.stickLeft("user-label");
        layout.stickRight("user");
        
        layout.stickLeft("pass-label");
        layout.stickRight("pass");
        
        layout.stickLeft("secure-label");
        layout.stickRight("secure");
        
        layout.vCenter("user-label", "user");
        layout.vCenter("pass-label", "pass");
        layout.vCenter("secure-label", "secure");
        
        JPanel south = new JPanel();
        south.add(ok);
        south.add(cancel);
        
        m_Dialog.getContentPane().add(this);
        m_Dialog.getContentPane().add(south, BorderLayout.SOUTH);

        m_Dialog.pack();
        m_Dialog.setLocationRelativeTo(f.getFrame());
        m_Dialog.addWindowListener(new WL());
        f.showModal(m_Dialog);
    }
    
    public String getHost()
    {
        return m_Host.getText();
    }
    
    /**
     * Falls back to DEFAULT_PORT, 7001, when the text is not an integer: "80a" gives 7001, while "
     * 8080 " gives 8080 after the trim.
     */
    public int getPort()
    {
        String port = m_Port.getText().trim();
        int ret = DEFAULT_PORT;
        try
        {
            ret = Integer.parseInt(port);
        }
        catch (NumberFormatException e)
        {
            // Do nothing
        }
        return ret;
    }
    
    public String getUser()
    {
        return m_User.getText();
    }
    
    public String getPassword()
    {
        // JPasswordField.getPassword returns a new char array on each call, and a String is built
        // from it.
        return new String(m_Password.getPassword());
    }
    
    public boolean isSecure()
    {
        return m_Secure.isSelected();
    }
    
    public boolean isOk()
    {
        return m_IsOk;
    }
    
    /**
     * <pre>
     * Callback from the generic GUI framework.
     * </pre>
     */
    public void ok()
    {
        // Parsing is the only check on the port. A non-integer shows an error, moves focus back to
        // the port field and keeps the dialog open with m_IsOk still false.
        String portString = m_Port.getText().trim();
        int port;
        try
        {
            port = Integer.parseInt(portString);
        }
        catch (NumberFormatException ex)
        {
            Elixir.userError(I18N.REMOTE.getString("ConnectionDialog.ERROR_INVALID_PORT"));
            m_Port.requestFocus();
            return;
        }

        IUser user = Elixir.get(IUser.class);
        user.setString(HOST, m_Host.getText());
        user.setInt(PORT, port);
        user.setString(USER, m_User.getText());
        user.setString(SECURE, String.valueOf(m_Secure.isSelected()));

        // Set only after the preferences are written, so a true isOk means they hold the accepted
        // values.
        m_IsOk = true;
        
        m_Dialog.dispose();
    }
    
    /**
     * <pre>
     * Callback from the generic GUI framework.
     * </pre>
     */
    public void cancel()
    {
        // Leaves m_IsOk false, which is also the result when the window is closed without pressing
        // ok.
        m_Dialog.dispose();
    }
    
    private class WL extends WindowAdapter
    {
        @Override
        public void windowOpened(WindowEvent e)
        {
            // Puts the cursor on the user field when it is empty, and otherwise on the password
            // field, which always starts empty.
            if (m_User.getText().length() == 0)
            {
                m_User.requestFocus();
            }
            else
            {
                m_Password.requestFocus();
            }
        }
    }
    
    private JDialog m_Dialog;
    private JTextField m_Host;
    private JTextField m_Port;
    private JTextField m_User;
    private JPasswordField m_Password;
    private JCheckBox m_Secure;
    private boolean m_IsOk;
    
    public static final String HOST = "Remote.Connection.Host";
    public static final String PORT = "Remote.Connection.Port";
    public static final String USER = "Remote.Connection.User";
    public static final String SECURE = "Remote.Connection.Secure";
    
    /**
     * Used only by getPort as its fallback, and differs from the 8080 shown when no port
     * preference exists.
     */
    private static final int DEFAULT_PORT = 7001;
}
