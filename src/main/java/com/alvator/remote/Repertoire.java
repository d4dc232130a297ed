/*
 * Boots the remote designer client. The constructor sets up logging and the Swing look and feel,
 * then binds interfaces to remote or desktop implementations in the Elixir registry. It then
 * registers file types, drag-and-drop triggers, importers and property renderers, checks for a
 * local licence, resolves the designer and tries to connect to the server from the launch
 * arguments. Order matters: registerApplication must bind IApplication before the preference-reset
 * check resolves it. RepositoryExplorer must be bound before registerFileTypes fetches it. IUser,
 * ElxHttpClient, Repository and IViewModel must be bound before autoConnect looks them up.
 * Subclasses can override registerApplication, getProduct, registerFileTypes, registerImporters,
 * autoConnect and initStyles to change single steps.
 */
package com.alvator.remote;

import com.alvator.arch.DefaultConsoleManager;
import com.alvator.arch.DefaultUser;
import com.alvator.arch.Designer;
import com.alvator.arch.DesignerFrame;
import com.alvator.arch.DesignerFrameErrorHandler;
import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.GUIMarker;
import com.alvator.arch.IApplication;
import com.alvator.arch.IConsoleManager;
import com.alvator.arch.IDesigner;
import com.alvator.arch.IErrorHandler;
import com.alvator.arch.IExt;
import com.alvator.arch.IHelpManager;
import com.alvator.arch.IServer;
import com.alvator.arch.IThrobber;
import com.alvator.arch.IUser;
import com.alvator.arch.IViewModel;
import com.alvator.arch.MultiViewModel;
import com.alvator.arch.RemoteMarker;
import com.alvator.arch.ViewBar;
import com.alvator.arch.licence.ILicence;
import com.alvator.arch.licence.ILicenceHolder;
import com.alvator.arch.licence.LicenceHolder;
import com.alvator.arch.licence.LicenceTab;
import com.alvator.arch.licence.Product;
import com.alvator.arch.mime.DefaultMIMEManager;
import com.alvator.arch.mime.IMIMEManager;
import com.alvator.arch.mime.MIMEEditor;
import com.alvator.arch.repository.IRepositoryActions;
import com.alvator.arch.repository.ImportWizard;
import com.alvator.arch.repository.RepositoryExplorer;
import com.alvator.arch.repository.StandardFileTypes;
import com.alvator.arch.worker.WorkerManager;
import com.alvator.chart2.ChartFileType;
import com.alvator.chore.ui.CalendarFileType;
import com.alvator.chore.ui.JobFileType;
import com.alvator.chore.ui.TriggerFileType;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.datasource.cache2.ICacheManager;
import com.alvator.data2.datasource.jdbc.IJDBCDrivers;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.google.data.spreadsheet.IGoogleSpreadsheetAccess;
import com.alvator.ensemble.CSVFileType;
import com.alvator.ensemble.Configuration;
import com.alvator.ensemble.ConnectionPoolFileType;
import com.alvator.ensemble.DBFFileType;
import com.alvator.ensemble.DataSourceFileType;
import com.alvator.ensemble.ExcelFileType;
import com.alvator.ensemble.XLSXFileType;
import com.alvator.ensemble.ds.IDataAccess;
import com.alvator.erd.ERDGlobalProperties;
import com.alvator.erd.TemplateFileType;
import com.alvator.erd.images.ImageGifFileType;
import com.alvator.erd.images.ImageJPGFileType;
import com.alvator.erd.images.ImagePNGFileType;
import com.alvator.erd.reportdesigner.data.DataField;
import com.alvator.erd.reportdesigner.data.DataFieldSet;
import com.alvator.erd.reportdesigner.dnd.ChartDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.DNDProvider;
import com.alvator.erd.reportdesigner.dnd.DataFieldDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ImageDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.MapDNDTrigger;
import com.alvator.erd.reportdesigner.dnd.ReportTemplateDNDTrigger;
import com.alvator.erd.reportdesigner.property.ControlSourceRenderer;
import com.alvator.erd.reportdesigner.property.FilePathRenderer;
import com.alvator.erd.reportdesigner.property.FormatRenderer;
import com.alvator.erd.reportdesigner.property.LocaleRenderer;
import com.alvator.erd.reportdesigner.property.ScriptRenderer;
import com.alvator.erd.reportdesigner.property.StringSyntaxRenderer;
import com.alvator.erd.reportdesigner.property.WizardRenderer;
import com.alvator.http.ElxHttpClient;
import com.alvator.i18n.IUIFactory;
import com.alvator.i18n.UIFactory;
import com.alvator.js.JavaScriptEngine;
import com.alvator.map.MapFileType;
import com.alvator.map.shapefile.SHPFileType;
import com.alvator.opc.doc.DOCXFileType;
import com.alvator.perspective.PerspectiveFileType;
import com.alvator.perspective.view.IReportBuilder;
import com.alvator.property.IMasterPropertyList;
import com.alvator.property.PropertyType;
import com.alvator.report2.IPipelineFactory;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.IReportAccess;
import com.alvator.report2.PipelineFactory;
import com.alvator.report2.RenderFactory;
import com.alvator.report2.raw.property.IPropertyTypeList;
import com.alvator.report2.raw.property.MasterPropertyList;
import com.alvator.report2.raw.property.PropertyTypes;
import com.alvator.report2.raw.property.UiPropertyTypeList;
import com.alvator.report2.ui.type.GlintFileType;
import com.alvator.repository.remote.RemoteRepository;
import com.alvator.repository.remote.RemoteRepositoryExplorer;
import com.alvator.repository.remote.RepositoryActions;
import com.alvator.ui.StandardPaint;
import com.alvator.ui.SwingUtils;
import com.alvator.ui.Throbber;
import com.alvator.ui.property.IPropertyRenderer;
import com.alvator.ui.property.RendererFactory;
import com.alvator.util.ClassUtil;
import com.alvator.util.Logging;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import org.apache.log4j.Logger;

/**
 * The top level Elixir controller, responsible for managing dependency
 * injection for Elixir.
 */
@SuppressWarnings("unchecked")
public class Repertoire extends Elixir {

    public Repertoire() {
        Logging.setupDefaultLogger();
        SwingUtils.enableNimbus();
        Configuration.registerDataSourceDefinitions();

        register(IPipelineFactory.class, PipelineFactory.class);
        // Binds a ready-made object instead of a class: a render factory built with the remote
        // engine configuration file name.
        registerInstance(IRenderFactory.class,
                new RenderFactory("EREngine-remote-config.xml"));

        register(ILicenceHolder.class, LicenceHolder.class);
        register(IDesigner.class, Designer.class);
        register(IViewModel.class, MultiViewModel.class);
        register(ViewBar.class, ViewBar.class);
        // The remote explorer and repository are bound here. autoConnect relies on this when it
        // casts the RepositoryExplorer lookup to RemoteRepositoryExplorer.
        register(RepositoryExplorer.class, RemoteRepositoryExplorer.class);
        register(Repository.class, RemoteRepository.class);
        register(ElxHttpClient.class, ElxHttpClient.class);
        register(IServerConfig.class, RemoteServerConfig.class);
        register(IJobEngine.class, RemoteJobEngine.class);
        register(IRepositoryActions.class, RepositoryActions.class);
        register(IUser.class, DefaultUser.class);
        register(IThrobber.class, Throbber.class);
        register(IMIMEManager.class, DefaultMIMEManager.class);
        register(WorkerManager.class, WorkerManager.class);
        register(IDataAccess.class, RemoteDataAccess.class);
        register(IReportAccess.class, RemoteReportAccess.class);
        register(IExt.class, RemoteExt.class);
        register(IFunctionFactory.class, RemoteFunctionFactory.class);
        // The remote server implementation answers user and group queries through HTTP rather than
        // locally.
        register(IServer.class, RemoteServerImpl.class);
        register(ICacheManager.class, RemoteCacheManager.class);
        register(GUIMarker.class, GUIMarker.class);
        register(IGoogleSpreadsheetAccess.class,
                RemoteGoogleSpreadSheetAccess.class);

        // Must come before the reset check below, which resolves IApplication, and before anything
        // that needs the Product instance.
        registerApplication();

        // The return value is discarded; the call is made only for its side effect during startup.
        StandardPaint.getPaints();

        // condition to reset the preferences to same as on a new install
        // See com.alvator.arch.DefaultUser.resetState()
        String reset = System.getProperty("elixir.reset.preferences");
        // Only the presence of the system property is tested, so any value, even an empty one,
        // triggers the reset.
        if (reset != null) {
            // Resets state keyed by the runtime class of the resolved application, which is
            // Application unless a subclass rebinds IApplication.
            DefaultUser.resetState(get(IApplication.class).
                    getClass());
            DefaultUser.resetState(RepositoryExplorer.class);
        }

        register(IUIFactory.class, UIFactory.class);
        register(IConsoleManager.class, DefaultConsoleManager.class);
        register(IHelpManager.class, RemoteHelpManager.class);
        register(IPropertyTypeList.class, UiPropertyTypeList.class);
        register(IMasterPropertyList.class, MasterPropertyList.class);

        // The licence tab is bound as an instance, so the later lookup returns this same object.
        registerInstance(LicenceTab.class, new RemoteLicenseTab());
        register(ERDGlobalProperties.class, ERDGlobalProperties.class);
        register(MIMEEditor.class, MIMEEditor.class);

        register(IReportBuilder.class, RemoteReportBuilder.class);
        register(IJDBCDrivers.class, RemoteJDBCDrivers.class);

        register(ElixirFrame.class, DesignerFrame.class);
        register(IErrorHandler.class, DesignerFrameErrorHandler.class);
        register(JavaScriptEngine.class, JavaScriptEngine.class);

        // registerFileTypes fetches the RepositoryExplorer binding, and registerImporters runs
        // after extensions are loaded.
        registerFileTypes();
        loadExtensions();
        registerImporters();

        initStyles();

        // initialize ERDGlobalProperties and LicenceTab
        get(LicenceTab.class);
        get(ERDGlobalProperties.class);

        // check for a local license
        try {
            // Any exception, including one from ensureValid, is only logged as a warning, and
            // startup carries on to the designer and auto-connect.
            ILicenceHolder licenceHolder
                    = (ILicenceHolder) get(ILicenceHolder.class);
            ILicence licence = licenceHolder.getLicence();
            if (licence != null) {
                licence.ensureValid();
            } else {
                Logger.getLogger(Repertoire.class).
                        warn("Local License Not Found");
            }
        } catch (Exception ex) {
            Logger.getLogger(Repertoire.class).
                    warn("Local License Not Found: " + ex.getMessage());
        }

        get(IDesigner.class);
        // Runs last, once every binding exists and the designer has been resolved.
        autoConnect();
    }

    protected void registerApplication() {
        // The product comes from getProduct, so a subclass that overrides it changes the licence
        // file name, product name and version used here.
        registerInstance(Product.class, getProduct());
        register(RemoteMarker.class, RemoteMarker.class);
        register(DataSourceManager.class, RemoteDataSourceManager.class);
        register(IApplication.class, Application.class);
    }

    /**
     * Method getProduct returns the product of this application.
     *
     * @return Product.
     */
    protected Product getProduct() {
        return new Product("ElixirRepertoire8-Remote-license.txt", /* name of license file */
                "Elixir Repertoire Remote", /* product name */
                8);             /* product version */
    }

    /**
     * Register file types.
     */
    protected void registerFileTypes() {

        // Kept in locals because the same objects supply flavors to the drag-and-drop triggers and
        // are then added to the explorer.
        TemplateFileType tff = new TemplateFileType();
        ChartFileType ct = new ChartFileType();
        ImageGifFileType igf = new ImageGifFileType();
        ImagePNGFileType ipg = new ImagePNGFileType();
        ImageJPGFileType ijg = new ImageJPGFileType();
        MapFileType map = new MapFileType();

        DNDProvider.registerDragAndDrop(new ReportTemplateDNDTrigger(tff.getFlavor()));
        DNDProvider.registerDragAndDrop(new MapDNDTrigger(map.getFlavor()));
        DNDProvider.registerDragAndDrop(new ChartDNDTrigger(ct.getFlavor()));
        // Data fields and field sets share one trigger type, told apart only by their flavor.
        DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataField.DATAFIELD_FLAVOR));
        DNDProvider.registerDragAndDrop(new DataFieldDNDTrigger(DataFieldSet.DATAFIELD_SET_FLAVOR));
        // Image triggers use the static FLAVOR constants, not the instances created above.
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageGifFileType.FLAVOR));
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImagePNGFileType.FLAVOR));
        DNDProvider.registerDragAndDrop(new ImageDNDTrigger(ImageJPGFileType.FLAVOR));

        // Resolves the RemoteRepositoryExplorer bound in the constructor, so that binding must
        // already exist.
        RepositoryExplorer re = get(RepositoryExplorer.class);
        // The standard types are registered before the module-specific ones added below.
        StandardFileTypes.register(re);
        re.addFileType(tff);

        re.addFileType(ct);

        re.addFileType(map);

        re.addFileType(new DataSourceFileType());
        re.addFileType(new ExcelFileType());
        re.addFileType(new XLSXFileType());
        re.addFileType(new DOCXFileType());
        re.addFileType(new CSVFileType());
        re.addFileType(new ConnectionPoolFileType());
        re.addFileType(new DBFFileType());
        re.addFileType(new GlintFileType());
        re.addFileType(new SHPFileType());

        re.addFileType(igf);
        re.addFileType(ipg);
        re.addFileType(ijg);
        re.addFileType(new PerspectiveFileType());

        re.addFileType(new JobFileType());
        re.addFileType(new TriggerFileType());
        re.addFileType(new CalendarFileType());

        // Give the transform module a chance to register the file types.
        ClassUtil.newInstance("com.alvator.data.transform.TransformConfigurator");
        // Both configurators are created from class names by reflection, so this class has no
        // compile-time reference to the transform module.
        ClassUtil.newInstance("com.alvator.data.transform.ui.TransformUIConfigurator");
    }

    protected void registerImporters() {
        // Importers are registered by fully qualified class name strings rather than by class
        // reference.
        ImportWizard.registerImporter(
                "com.alvator.data2.SAVImporter");
        ImportWizard.registerImporter(
                "com.alvator.report2.migration.TemplateImporter");
    }

    /**
     * Support auto connection to the server using command line args.
     */
    protected void autoConnect() {
        String args[] = Launcher.getArgs();
        String cookieName = null;
        String session = null;
        String user = null;
        String server = null;
        String port = null;
        String secure = null;
        boolean maxWorkspace = false;
        String initialFile = null;
        // Each flag except -maxWorkspace consumes the next argument through ++i. Unknown arguments
        // are skipped, and a repeated flag keeps its last value. Example: "-server host -port 8443
        // -maxWorkspace" sets server to "host", port to "8443" and maxWorkspace to true.
        for (int i = 0; i < args.length; ++i) {
            if ("-cookieName".equals(args[i])) {
                cookieName = args[++i];
            } else if ("-session".equals(args[i])) {
                session = args[++i];
            } else if ("-user".equals(args[i])) {
                user = args[++i];
            } else if ("-server".equals(args[i])) {
                server = args[++i];
            } else if ("-port".equals(args[i])) {
                port = args[++i];
            } else if ("-secure".equals(args[i])) {
                secure = args[++i];
            } else if ("-maxWorkspace".equals(args[i])) {
                maxWorkspace = true;
            } else if ("-initialFile".equals(args[i])) {
                initialFile = args[++i];
            }
        }
        // All six values must be non-empty to connect. If any one is missing, the connection is
        // skipped without a message, but maxWorkspace and initialFile are still handled.
        if (StringUtil.notEmpty(cookieName) && StringUtil.notEmpty(session)
                && StringUtil.notEmpty(user) &&
                StringUtil.notEmpty(server) && StringUtil.notEmpty(port)
                && StringUtil.notEmpty(secure)) {
            // Not guarded, so a non-numeric port throws NumberFormatException out of autoConnect
            // and the constructor.
            int portNo = Integer.parseInt(port);
            // Only the exact text "Yes" enables a secure connection. The flag is stored in
            // preferences as "true" or "false".
            boolean isSecure = "Yes".equals(secure);
            IUser iuser = Elixir.get(IUser.class);
            // The connection details are saved to user preferences before the client is configured
            // and the explorer connects.
            iuser.setString("Remote.Connection.Host", server);
            iuser.setInt("Remote.Connection.Port", portNo);
            iuser.setString("Remote.Connection.User", user);
            iuser.setString("Remote.Connection.Secure",
                    Boolean.toString(isSecure));
            ElxHttpClient client = Elixir.get(ElxHttpClient.class);
            client.setHostSession(server, portNo, isSecure, cookieName,
                    session);
            RemoteRepositoryExplorer rre =
                    (RemoteRepositoryExplorer)Elixir.get(RepositoryExplorer.class);
            // Connects only after the HTTP client has been given the host and session, which the
            // explorer depends on.
            rre.connect();
        }
        if (maxWorkspace) {
            IDesigner designer = Elixir.get(IDesigner.class);
            designer.collapseRepositoryExplorer();
        }
        if (StringUtil.notEmpty(initialFile)) {
            final String filename = initialFile.trim();
            RemoteRepositoryExplorer rre =
                    (RemoteRepositoryExplorer)Elixir.get(RepositoryExplorer.class);
            // The file lookup is wrapped in a callback passed to afterLoaded instead of running
            // immediately, and it works whether or not auto-connect ran.
            rre.afterLoaded(new Runnable() {
                @Override
                public void run() {
                    Repository r = Elixir.get(Repository.class);
                    FileObject fo = r.getFile(filename);
                    // A path not found in the repository only produces a warning in the log;
                    // nothing is shown in the UI.
                    if (fo != null) {
                        IViewModel vm = Elixir.get(IViewModel.class);
                        vm.openFile(fo);
                    } else {
                        Logger.getLogger(Repertoire.class).warn("initialFile "
                                + filename + " not found");
                    }
                }
            });
        }
    }

    /**
     * Initialize <code>IPropertyRenderer</code> styles.
     */
    protected void initStyles() {
        // Each property type is mapped to a renderer class through the static register overload
        // below, not the inherited class-binding register.
        register(PropertyTypes.CONTROL_SOURCE, ControlSourceRenderer.class);
        register(PropertyTypes.LOCALE, LocaleRenderer.class);
        register(PropertyTypes.SCRIPT, ScriptRenderer.class);
        register(PropertyTypes.FILE_PATH, FilePathRenderer.class);
        register(PropertyTypes.WIZARD, WizardRenderer.class);
        register(PropertyTypes.FORMAT, FormatRenderer.class);
        register(PropertyTypes.STRING_SYNTAX, StringSyntaxRenderer.class);
    }

    /**
     * Chosen over the inherited register because its first parameter is a PropertyType. It
     * forwards to RendererFactory.
     */
    private static void register(PropertyType type,
            Class<? extends IPropertyRenderer> renderer) {
        RendererFactory.addRenderer(type, renderer);
    }
}
