/*
 * Checks ACRA's crash flow against the app's settings. A handled exception must open
 * CrashReportDialog with a JSON report holding only four fields, and must schedule the sender job
 * only after the user agrees. With the setting switched off in the verification settings screen, a
 * crash opens nothing. Each test rebinds ACRA to its own application first.
 */
package ua.cv.westward.nt2;

import static org.junit.Assert.*;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.dialog.CrashReportDialog;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import ua.cv.westward.nt2.view.settings.VerificationFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    @Rule public SettingsHelper helper = new SettingsHelper();

    /**
     * ACRA keeps the first application of the JVM; it is bound to this test's one again, as
     * NT2Application.onCreate does.
     */
    @Before
    public void bindAcra() {
        ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
        ACRA.init(SettingsHelper.app());
    }

    @Test
    public void crashAsksBeforeReportWithFourFieldsIsSent() throws Exception {
        // Handling an exception starts the dialog activity instead of sending a report.
        ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));
        Intent ask = Shadows.shadowOf(SettingsHelper.app()).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), ask.getComponent().getClassName());
        // The report file comes from the intent's REPORT_FILE extra and is read as UTF-8 JSON.
        JSONObject report = new JSONObject(new String(
                Files.readAllBytes(((File) ask.getSerializableExtra("REPORT_FILE")).toPath()), "UTF-8"));
        assertTrue(report.getString("STACK_TRACE").contains("boom"));
        assertEquals("2.0.84", report.getString("APP_VERSION_NAME"));
        // the sender writes these fields only
        assertEquals(new HashSet<>(Arrays.asList(ReportField.ANDROID_VERSION, ReportField.APP_VERSION_NAME,
                ReportField.PHONE_MODEL, ReportField.STACK_TRACE)), ACRA.getConfig().reportContent());

        JobScheduler sender = (JobScheduler) SettingsHelper.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // No job is pending before the dialog shows, and showing it alone schedules none.
        assertTrue(sender.getAllPendingJobs().isEmpty());
        Robolectric.buildActivity(CrashReportDialog.class, ask).setup();
        assertTrue(sender.getAllPendingJobs().isEmpty());
        SettingsHelper.answer(true);
        // Only after answer(true) is a job for ACRA's SenderService pending.
        assertEquals("org.acra.sender.SenderService",
                sender.getAllPendingJobs().get(0).getService().getClassName());
    }

    @Test
    public void crashReportSettingOffAsksNothing() {
        // Clicking the preference from its default of true leaves it false, as the next line
        // asserts.
        SettingsHelper.shown(SettingsHelper.openSettings(VerificationFragment.class))
                .findPreference("acra.enable").performClick();
        assertFalse(SettingsHelper.prefs().getBoolean("acra.enable", true));
        ACRA.getErrorReporter().handleException(new IllegalStateException("boom"));
        // With reporting off, no activity is started for the crash.
        assertNull(Shadows.shadowOf(SettingsHelper.app()).getNextStartedActivity());
    }
}
