/*
 * Runs configuration import and export as background jobs registered with mRegistry, moving data
 * between an XML file and storage. The version 1 import parses the file with a SAX handler, checks
 * that it really is a configuration, applies the parsed state and writes its preferences to
 * CommonStorage. The version 2 import hands the path to ConfigImporter2 and reads a log and a host
 * count from the Bundle it returns. The export always writes to the same file name in the public
 * Downloads directory. Each job reports its outcome through postEvent as Failure events with
 * differing codes.
 */
package ua.cv.westward.nt2.action;

import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xml.sax.SAXException;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.CommonStorage;
import ua.cv.westward.nt2.storage.config.ConfigExporter;
import ua.cv.westward.nt2.storage.config.ConfigImporter;
import ua.cv.westward.nt2.storage.config.ConfigImporter2;

public class ConfigTasks extends BaseAction {
	/**
	 * Creates a task which imports NetworkTools version 1 configuration.
	 * @param path Path to configuration file
	 * @return new task object
	 */
	public final AsyncJob<Void> createImportV1Task(final String path) {
		return new AsyncJob<Void>(mRegistry, "Import V1 configuration") {
			@Override
			protected Void compute() throws IOException {
				ConfigImporter importer = new ConfigImporter(storage);
				InputStream stream = null;
				try {
					// The stream is kept in a variable declared outside the try so the finally
					// block can close it even when parsing or validation throws.
					stream = new BufferedInputStream(new FileInputStream(new File(path)));
					ConfigImporter.ConfigHandler handler = new ConfigImporter.ConfigHandler(importer.snapshot);
					Xml.parse(stream, Xml.Encoding.UTF_8, handler);
					// Xml.parse accepts any well-formed XML, so the handler's own check decides
					// whether this was a v1 configuration; the SAXException thrown here goes
					// through the same catch as a parse error.
					if (!handler.isConfiguration())
						throw new SAXException("The file is not a configuration of NetworkTools v1.");
					// The parsed state is applied first, and only then are its preferences written
					// to CommonStorage.
					importer.importInto(handler.importState);
					ConfigImporter.ImportState config = handler.importState;
					importer.storage.createInstance(CommonStorage.class).write(config.preferences);
					// A null handler log leaves the message null, and then no log event is posted
					// after the import.
					importer.message = handler.log != null ? handler.log.toString() : null;
				} catch (SAXException ex) {
					// The SAXException is wrapped so compute keeps to its declared IOException,
					// with the parser text added after a newline.
					throw new IOException("NetworkTools (v1) configuration import failed.\n"
							+ ex.getMessage());
				} finally {
					if (stream != null)
						stream.close();
				}
				String message = importer.message;
				if (message != null)
					postEvent(new Failure(message, 32));
				// Locale.US keeps the count in ASCII digits, so an importedCount of 5 is formatted
				// as "5" in any device language.
				message = String.format(Locale.US, getString(R.string.import_finished),
						importer.importedCount);
				postEvent(new Failure(message, 1));
				return null;
			}
		};
	}


	/**
	 * Creates a task which exports full configuration into a file.
	 * @return new task object
	 */
	public final AsyncJob<Void> createExportV2Task() {
		return new AsyncJob<Void>(mRegistry, "Export V2.0 configuration") {
			@Override
			protected Void compute() throws IOException {
				File file = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS), "networktools2.xml");
				ConfigExporter exporter = new ConfigExporter(storage);
				exporter.export(file);
				// post message
				postEvent(new Failure(getString(R.string.export_finished), 1));
				return null;
			}
		};
	}


	/**
	 * Creates a task which imports the configuration of NetworkTools 2.0 from XML.
	 * @param path the path to file with configuration
	 * @return new task object
	 */
	public final AsyncJob<Void> createImportV2Task(final String path) {
		return new AsyncJob<Void>(mRegistry, "Import V2.0 configuration") {
			@Override
			protected Void compute() throws IOException {
				ConfigImporter2 importer = new ConfigImporter2(storage);
				// Bundle.getInt returns 0 when "HostCount" is absent, and getString returns null
				// when "Log" is absent.
				Bundle result = importer.importConfig(path);
				// post messages
				String log = result.getString("Log");
				// Unlike the v1 import, an empty log string is also skipped here, not only a null
				// one.
				if (log != null && log.length() > 0)
					postEvent(new Failure(log, 32));
				int hostCount = result.getInt("HostCount");
				String message = String.format(Locale.US, getString(R.string.import_finished), hostCount);
				postEvent(new Failure(message, 33));
				return null;
			}
		};
	}
}
