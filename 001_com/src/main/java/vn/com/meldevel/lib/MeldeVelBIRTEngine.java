/*
 * Wraps one BIRT report engine, built once at class load from settings in birt-config.properties
 * on the classpath, plus a background cleanup thread. There are two flows. In the first, runReport
 * turns a design into a stored .rptdocument and returns its name, and getPageCount and the
 * renderReportIn* methods reopen that document by name. In the second, the viewReportIn* methods
 * run and render a design in a single task. Each render writes to the caller's stream when one is
 * given, or to a file under the output folder. Paths are built as basePath + folder + name with no
 * separator added, so the folder properties must end in one.
 */
package vn.com.meldevel.lib;

import com.norbeno.lib.SystemLogger;
import com.norbeno.util.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.DocxRenderOption;
import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineConstants;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.HTMLServerImageHandler;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.emitter.csv.CSVRenderOption;
import org.eclipse.core.internal.registry.RegistryProviderFactory;

public class MeldeVelBIRTEngine implements Serializable {

	private static final long serialVersionUID = -5597749161332851923L;

	/**
	 * Eager singleton. Any failure in the constructor is only logged, so this instance can exist
	 * with a null engine, and report calls on it then throw NullPointerException.
	 */
	private static final MeldeVelBIRTEngine birtEngine = new MeldeVelBIRTEngine();

	/**
	 * Real root of the application from FileUtil; it prefixes every design, document, image and
	 * output path below.
	 */
	private String basePath;
	private String baseUrl;
	private String resourcePath;
	private String imagePath;
	private String rptDesignPath;
	private String rptDocumentPath;
	private String outputPath;

	/**
	 * Minute values read from the properties file and passed unchanged to the cleanup task.
	 */
	private int wakeupInMinutes;
	private int imagesOlderThanInMinutes;
	private int outputOlderThanInMinutes;
	private int rptDocumentOlderThanMinutes;

	/**
	 * Stays null until the constructor reaches factory creation, and is set back to null by
	 * shutdown.
	 */
	private IReportEngine engine = null;
	private EngineConfig engineConfig = null;

	private MeldeVelBIRTCleanup meldeVelBIRTCleanup;
	private Thread cleanupThread;

	/**
	 * The order matters: read the settings, create the folders, start the platform, create the
	 * engine, then start cleanup. A failure at any step leaves every later field at null or 0.
	 */
	private MeldeVelBIRTEngine() {
		try {
			Properties prop = new Properties();
			// If the file is not on the classpath, getResourceAsStream returns null and load
			// throws NullPointerException, which the catch below logs.
			prop.load(MeldeVelBIRTEngine.class.getClassLoader().getResourceAsStream("birt-config.properties"));
			basePath = FileUtil.getRealPath("/");
			baseUrl = prop.getProperty("baseurl");
			resourcePath = prop.getProperty("resources");
			imagePath = prop.getProperty("images");
			rptDesignPath = prop.getProperty("rptdesign");
			rptDocumentPath = prop.getProperty("rptdocument");
			outputPath = prop.getProperty("output");
			// Creates the folders before the engine or cleanup touches them. These calls insert
			// File.separator, while the paths used for reports do not.
			FileUtil.forceFolderExist(basePath + File.separator + resourcePath);
			FileUtil.forceFolderExist(basePath + File.separator + imagePath);
			FileUtil.forceFolderExist(basePath + File.separator + rptDesignPath);
			FileUtil.forceFolderExist(basePath + File.separator + rptDocumentPath);
			FileUtil.forceFolderExist(basePath + File.separator + outputPath);
			// A missing key gives parseInt a null, which throws NumberFormatException, so the
			// engine is never created.
			wakeupInMinutes = Integer.parseInt(prop.getProperty("wakeupInMinutes"));
			imagesOlderThanInMinutes = Integer.parseInt(prop.getProperty("imagesOlderThanInMinutes"));
			outputOlderThanInMinutes = Integer.parseInt(prop.getProperty("outputOlderThanInMinutes"));
			rptDocumentOlderThanMinutes = Integer.parseInt(prop.getProperty("rptDocumentOlderThanMinutes"));
			engineConfig = new EngineConfig();
			engineConfig.setResourcePath(basePath + resourcePath);
			// Fixes the locale seen by report scripts to en-US.
			engineConfig.setProperty("org.eclipse.birt.core.script.functionservice.context.locale", "en-US");
			// The platform has to be started before createFactoryObject can find the report engine
			// factory extension.
			Platform.startup();
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
			engine = factory.createReportEngine(engineConfig);
			SystemLogger.getLogger().debug("BIRT-Engine created");

			// Cleanup receives absolute image, output and document folders, together with its
			// wake-up interval and the three age limits.
			meldeVelBIRTCleanup = new MeldeVelBIRTCleanup(basePath + imagePath, basePath + outputPath,
					basePath + rptDocumentPath, wakeupInMinutes, imagesOlderThanInMinutes, outputOlderThanInMinutes,
					rptDocumentOlderThanMinutes);
			cleanupThread = new Thread(meldeVelBIRTCleanup);
			cleanupThread.setName("BIRT-Engine-Cleanup");
			// The thread starts here and keeps running until shutdown sets the stop flag and
			// interrupts it.
			cleanupThread.start();
			SystemLogger.getLogger().debug("BIRT-Engine started");
		} catch (Exception e) {
			SystemLogger.getLogger().error(e, e);
		}
	}

	public static MeldeVelBIRTEngine getInstance() {
		return birtEngine;
	}

	/**
	 * Runs a design into a stored report document and returns its name for the render methods.
	 * Example: reportName "sales" with a task hashCode of 255 gives "sales_ff", written to
	 * basePath + rptDocumentPath + "sales_ff.rptdocument".
	 */
	public String runReport(String reportName, HashMap<String, Object> args) throws Exception {
		IReportRunnable reportDesign = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunTask task = engine.createRunTask(reportDesign);
		// Passes this class's loader so that report scripts and data sources resolve classes
		// through the application's classpath. Every task in this class does the same.
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		// When args is null, no parameters are set, and the design's own defaults are left for
		// validation.
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		// The suffix is the task's identity-style hash in hex, which makes names differ between
		// runs of the same design.
		String reportDocumentName = reportName + "_" + Integer.toHexString(task.hashCode());
		task.run(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		// Closing releases the task. The .rptdocument file stays on disk for later render calls.
		task.close();
		return reportDocumentName;
	}

	/**
	 * Opens the stored document only long enough to read its page count, then closes it. The name
	 * is the one returned by runReport.
	 */
	public long getPageCount(String reportDocumentName) throws Exception {
		IReportDocument reportDocument = engine.openReportDocument(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		long pageCount = reportDocument.getPageCount();
		reportDocument.close();
		return pageCount;
	}

	/**
	 * Renders a stored document as HTML. With a null pageRange, all pages are rendered; otherwise
	 * BIRT's range syntax such as "1-3" is applied. Returns the same name it was given. With a
	 * null out, the file is basePath + outputPath + name + ".html".
	 */
	public String renderReportInHtml(String reportDocumentName, String pageRange, OutputStream out) throws Exception {
		IReportDocument reportDocument = engine.openReportDocument(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		IRenderTask task = engine.createRenderTask(reportDocument);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		HTMLRenderOption options = new HTMLRenderOption();
		options.setImageDirectory(basePath + imagePath);
		options.setEmbeddable(false);
		options.setOption("htmlEnableCompactMode", Boolean.TRUE);
		options.setOutputFormat("html");
		// Images are written to the image folder by HTMLServerImageHandler. The HTML refers to
		// them through baseUrl + imagePath, so the two settings must point at the same place.
		options.setBaseImageURL(baseUrl + imagePath);
		options.setImageHandler(new HTMLServerImageHandler());
		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFileName(basePath + outputPath + reportDocumentName + ".html");
		}
		task.setRenderOption(options);
		if (pageRange != null) {
			task.setPageRange(pageRange);
		}
		task.render();
		task.close();
		// The render task is closed before the document it reads from.
		reportDocument.close();
		return reportDocumentName;
	}

	/**
	 * Renders a stored document to Excel. The xlsx flag picks both the emitter and the file
	 * extension, for example name "sales_ff" gives "sales_ff.xlsx" or "sales_ff.xls" when out is
	 * null.
	 */
	public String renderReportInExcel(String reportDocumentName, HashMap<String, Object> args, OutputStream out, boolean xlsx) throws Exception {
		IReportDocument reportDocument = engine.openReportDocument(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		IRenderTask task = engine.createRenderTask(reportDocument);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		EXCELRenderOption options = new EXCELRenderOption();
		if (xlsx)
			options.setEmitterID("uk.co.spudsoft.birt.emitters.excel.XlsxEmitter");
		else
			options.setEmitterID("uk.co.spudsoft.birt.emitters.excel.XlsEmitter");

		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFileName(basePath + outputPath + reportDocumentName + ((xlsx) ? ".xlsx" : ".xls"));
		}
		task.setRenderOption(options);
		task.render();
		task.close();
		reportDocument.close();
		return reportDocumentName;
	}

	/**
	 * Renders a stored document as DOCX, to the stream or to basePath + outputPath + name +
	 * ".docx". Returns the name passed in.
	 */
	public String renderReportInWord(String reportDocumentName, HashMap<String, Object> args, OutputStream out) throws Exception {
		IReportDocument reportDocument = engine.openReportDocument(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		IRenderTask task = engine.createRenderTask(reportDocument);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		DocxRenderOption options = new DocxRenderOption();
		options.setOutputFormat("docx");
		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFileName(basePath + outputPath + reportDocumentName + ".docx");
		}
		task.setRenderOption(options);
		task.render();
		task.close();
		reportDocument.close();
		return reportDocumentName;
	}

	/**
	 * Renders a stored document as PDF, to the stream or to basePath + outputPath + name + ".pdf".
	 * Returns the name passed in.
	 */
	public String renderReportInPdf(String reportDocumentName, HashMap<String, Object> args, OutputStream out) throws Exception {
		IReportDocument reportDocument = engine.openReportDocument(basePath + rptDocumentPath + reportDocumentName + ".rptdocument");
		IRenderTask task = engine.createRenderTask(reportDocument);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		PDFRenderOption options = new PDFRenderOption();
		options.setOutputFormat("pdf");

		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFileName(basePath + outputPath + reportDocumentName + ".pdf");
		}
		task.setRenderOption(options);
		task.render();
		task.close();
		reportDocument.close();
		return reportDocumentName;
	}

	/**
	 * Runs and renders a design in one task without keeping a .rptdocument. Returns null when
	 * writing to out; otherwise it returns the generated name, built as in runReport, of the .html
	 * file.
	 */
	public String viewReportInHtml(String reportName, HashMap<String, Object> args, OutputStream out) throws Exception {
		String outputName = null;
		IReportRunnable reportDesign = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunAndRenderTask task = engine.createRunAndRenderTask(reportDesign);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		HTMLRenderOption options = new HTMLRenderOption();
		options.setImageDirectory(basePath + imagePath);
		options.setEmbeddable(false);
		options.setOption("htmlEnableCompactMode", Boolean.TRUE);
		// Output format, base image URL and image handler are set only for stream output. The file
		// branch relies on the option defaults.
		if (out != null) {
			options.setOutputFormat("html");
			options.setBaseImageURL(baseUrl + imagePath);
			options.setImageHandler(new HTMLServerImageHandler());
			options.setOutputStream(out);
		} else {
			outputName = reportName + "_" + Integer.toHexString(task.hashCode());
			options.setOutputFileName(basePath + outputPath + outputName + ".html");
		}
		task.setRenderOption(options);
		task.run();
		task.close();
		return outputName;
	}

	/**
	 * Same flow as viewReportInHtml but rendered to Excel. The xlsx flag selects the emitter and
	 * the .xlsx or .xls extension. Returns null for stream output.
	 */
	public String viewReportInExcel(String reportName, HashMap<String, Object> args, OutputStream out, boolean xlsx) throws Exception {
		String outputName = null;
		IReportRunnable design = null;
		design = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunAndRenderTask task = engine.createRunAndRenderTask(design);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		EXCELRenderOption options = new EXCELRenderOption();
		if (xlsx)
			options.setEmitterID("uk.co.spudsoft.birt.emitters.excel.XlsxEmitter");
		else
			options.setEmitterID("uk.co.spudsoft.birt.emitters.excel.XlsEmitter");

		if (out != null) {
			options.setOutputStream(out);
		} else {
			outputName = reportName + "_" + Integer.toHexString(task.hashCode());
			options.setOutputFileName(basePath + outputPath + outputName + ((xlsx) ? ".xlsx" : ".xls"));
		}
		task.setRenderOption(options);
		task.run();
		task.close();
		return outputName;
	}

	/**
	 * Run-and-render to DOCX. The output format is set only in the file branch, where a generated
	 * name ending in .docx is returned. Stream output returns null.
	 */
	public String viewReportInWord(String reportName, HashMap<String, Object> args, OutputStream out) throws Exception {
		String outputName = null;
		IReportRunnable design = null;
		design = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunAndRenderTask task = engine.createRunAndRenderTask(design);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		DocxRenderOption options = new DocxRenderOption();
		options.setEmitterID("org.eclipse.birt.report.engine.emitter.docx");
		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFormat("docx");
			outputName = reportName + "_" + Integer.toHexString(task.hashCode());
			options.setOutputFileName(basePath + outputPath + outputName + ".docx");
		}
		task.setRenderOption(options);
		task.run();
		task.close();
		return outputName;
	}

	/**
	 * Run-and-render through the CSV emitter. Only the table named tableName is exported, with
	 * comma delimiters, and any comma inside a text value is written as "-". Returns null for
	 * stream output, or the generated name of a .txt file.
	 */
	public String viewReportInTxt(String reportName, HashMap<String, Object> args, OutputStream out, String tableName) throws Exception {
		String outputName = null;
		IReportRunnable design = null;
		design = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunAndRenderTask task = engine.createRunAndRenderTask(design);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		CSVRenderOption csvOptions = new CSVRenderOption();
		String format = "csv";
		csvOptions.setOutputFormat(format);
		// The stream is set before the branch as well as inside it. For file output it is then
		// null, and only the file name applies.
		csvOptions.setOutputStream(out);

		csvOptions.setExportTableByName(tableName);
		csvOptions.setDelimiter(",");
		csvOptions.setReplaceDelimiterInsideTextWith("-");
		task.setRenderOption(csvOptions);
		task.setEmitterID("org.eclipse.birt.report.engine.emitter.csv");

		if (out != null) {
			csvOptions.setOutputStream(out);
		} else {
			// File output switches the format string to "txt" while still using the CSV emitter
			// set above.
			csvOptions.setOutputFormat("txt");
			outputName = reportName + "_" + Integer.toHexString(task.hashCode());
			csvOptions.setOutputFileName(basePath + outputPath + outputName + ".txt");
		}
		// The same option object registered earlier is set again, so the task carries the branch's
		// format and file name.
		task.setRenderOption(csvOptions);
		task.run();
		task.close();
		return outputName;
	}

	/**
	 * Run-and-render to PDF with the PDF emitter named explicitly. The format is set only in the
	 * file branch, which returns a generated name ending in .pdf. Stream output returns null.
	 */
	public String viewReportInPdf(String reportName, HashMap<String, Object> args, OutputStream out) throws Exception {
		String outputName = null;
		IReportRunnable design = null;
		design = engine.openReportDesign(basePath + rptDesignPath + reportName + ".rptdesign");
		IRunAndRenderTask task = engine.createRunAndRenderTask(design);
		task.getAppContext().put(EngineConstants.APPCONTEXT_CLASSLOADER_KEY, MeldeVelBIRTEngine.class.getClassLoader());
		if (args != null) {
			Iterator<Entry<String, Object>> iterator = args.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, Object> arg = iterator.next();
				task.setParameterValue(arg.getKey(), arg.getValue());
			}
		}
		task.validateParameters();
		PDFRenderOption options = new PDFRenderOption();
		options.setEmitterID("org.eclipse.birt.report.engine.emitter.pdf");
		if (out != null) {
			options.setOutputStream(out);
		} else {
			options.setOutputFormat("pdf");
			outputName = reportName + "_" + Integer.toHexString(task.hashCode());
			options.setOutputFileName(basePath + outputPath + outputName + ".pdf");
		}
		task.setRenderOption(options);
		task.run();
		task.close();
		return outputName;
	}

	/**
	 * Stops the engine for good. The static instance is never rebuilt, so any report call after
	 * this throws NullPointerException.
	 */
	public void shutdown() {
		// The stop flag is set before the interrupt, so the cleanup thread sees it once the
		// interrupt wakes it from a blocking call.
		meldeVelBIRTCleanup.setStopped(true);
		cleanupThread.interrupt();
		// The engine is destroyed before Platform.shutdown, and the default registry provider is
		// released last.
		engine.destroy();
		Platform.shutdown();
		RegistryProviderFactory.releaseDefault();
		engine = null;
		cleanupThread = null;
		SystemLogger.getLogger().debug("BIRT-Engine has been shutdowned");
	}

	/**
	 * Configured base URL; the HTML renders prefix it to imagePath to form image links.
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Configured design folder exactly as read from the properties, without basePath.
	 */
	public String getRptDesignPath() {
		return rptDesignPath;
	}

}
