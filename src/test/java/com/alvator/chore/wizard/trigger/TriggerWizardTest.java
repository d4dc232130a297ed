/*
 * Runs the trigger wizard once for each schedule kind, filling the basic page, the kind's panel on
 * the schedule page, the calendar page for daily, the misfire and Security pages, and finishing to
 * write /Scheduler/t-<kind>.trigger. Each file is reopened, must select the same kind, and must be
 * rewritten unchanged; after the loop every file is checked for the schedule element its kind
 * yields. Choosers, pickers, the cron editor and error dialogs block, so they are opened through
 * Ui.later, driven from the test thread, and their Futures awaited. Smaller tests cover an undated
 * run-once page, the time stamp field, the parameter clear action and the date chooser's empty
 * result.
 */
package com.alvator.chore.wizard.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.chore.model.Parameter;
import com.alvator.chore.model.Timestamp;
import com.alvator.chore.model.Trigger;
import com.alvator.chore.ui.I18N;
import com.alvator.chore.ui.parameter.ChooseDateDialog;
import com.alvator.chore.ui.parameter.ParametersPanel;
import com.alvator.chore.wizard.TimeStampField;
import com.alvator.i18n.I18NComboBox;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.toedter.calendar.JDateChooser;

/**
 * The trigger wizard through all its pages, once for each schedule kind (with the job and calendar choosers,
 * the month and day pickers and the cron editor); each .trigger written is read back the same.
 */
public class TriggerWizardTest {

	/**
	 * Each entry is an id of the options combo, and the expected fragments after the loop follow
	 * this same order.
	 */
	private static final String[] KINDS = { "once", "daily", "weekly", "monthly", "interval", "cron" };

	@Test
	public void everyScheduleKindWrittenAndReadBack() throws Exception {
		Program.startConnected();
		final Repository r = Elixir.get(Repository.class);
		for (final String kind : KINDS) {
			final TriggerWizard w = wizard(r.getFile("/Scheduler"));
			Dialog d = Ui.show(w);
			edt(new Callable<Object>() {
				public Object call() {
					text(w, BasicInfoPage.NAME, "name", "t-" + kind);
					// Only once picks its job through the chooser below; the other kinds type the
					// job path, so both ways are covered.
					return kind.equals("once") ? null : text(w, BasicInfoPage.NAME, "job", "/Samples/hello.job");
				}
			});
			if (kind.equals("once")) {
				Future<?> f = Ui.later(new Callable<Object>() {
					public Object call() {
						((BasicInfoPage) w.getPage(BasicInfoPage.NAME)).jobDots();
						return null;
					}
				});
				Ui.choose(I18N.CHOREOGRAPHER.getString("TriggerWizard.BasicInfoPage.CHOOSE_JOB"), "/Samples/hello.job");
				f.get();
			}
			Ui.click(d, "next");
			final Component panel = edt(new Callable<Component>() {
				public Component call() {
					((I18NComboBox) find(w, SchedulerOptionPage.NAME, "options")).setSelectedId(kind);
					// Panels are named cron-panel, interval-panel or run-<kind>-panel, for example
					// run-weekly-panel.
					Component p = Ui.find(w.getPage(SchedulerOptionPage.NAME).getComponent(), kind.equals("cron") ? "cron-panel"
							: kind.equals("interval") ? "interval-panel" : "run-" + kind + "-panel");
					// The four calendar-style kinds run at hour 6, which shows as hours="6" in
					// their expected cron elements.
					if (!kind.equals("interval") && !kind.equals("cron")) {
						((JSpinner) Ui.find(p, "hours")).setValue(6);
					}
					if (kind.equals("once")) {
						((JDateChooser) Ui.find(p, "date")).setDate(new GregorianCalendar(2031, 4, 17).getTime());
					} else if (kind.equals("weekly")) {
						((AbstractButton) Ui.find(p, "tuesday")).setSelected(true);
						((AbstractButton) Ui.find(p, "friday")).setSelected(true);
					} else if (kind.equals("monthly")) {
						((JTextField) Ui.find(p, "months")).setText("1");
						((JTextField) Ui.find(p, "days")).setText("1");
					} else if (kind.equals("interval")) {
						((JTextField) Ui.find(p, "interval")).setText("10");
						((I18NComboBox) Ui.find(p, "interval-units")).setSelectedId("minutes");
						((JTextField) Ui.find(p, "repeat")).setText("5");
					}
					return p;
				}
			});
			if (kind.equals("monthly")) {
				pick(panel, "selectMonths", "TriggerWizard.SchedulerOptionPage.Monthly.SELECT_MONTHS", "2", "3", "6");
				pick(panel, "selectDays", "TriggerWizard.SchedulerOptionPage.Monthly.SELECT_DAYS", "15");
				assertEquals("1-3,6", ((JTextField) Ui.find(panel, "months")).getText());
				assertEquals("1,15", ((JTextField) Ui.find(panel, "days")).getText());
			}
			if (kind.equals("cron")) {
				cron((CronPanel) panel);
			}
			Program.idle();
			// At most four next clicks, each only while next is enabled; after them the Security
			// page must be showing.
			for (int i = 0; i < 4 && ((AbstractButton) Ui.find(d, "next")).isEnabled(); i++) {
				Ui.click(d, "next");
				// Only the daily trigger chooses a calendar, and only while the calendar page is
				// up; the check after saving expects the calendar element in that file alone.
				if (w.getPage(TriggerCalendarPage.NAME).getComponent().isShowing() && kind.equals("daily")) {
					Future<?> f = Ui.later(new Callable<Object>() {
						public Object call() {
							((TriggerCalendarPage) w.getPage(TriggerCalendarPage.NAME)).chooseCalendar();
							return null;
						}
					});
					Ui.choose(I18N.CHOREOGRAPHER.getString("TriggerWizard.TriggerCalendarPage.message"), "/Samples/holidays.cal");
					f.get();
				}
			}
			assertTrue(w.getPage("Security").getComponent().isShowing());
			edt(new Callable<Object>() {
				public Object call() {
					((AbstractButton) find(w, TriggerMisfirePage.NAME, "fire-now")).setSelected(true);
					((AbstractButton) find(w, "Security", "hide-internals")).setSelected(kind.equals("cron"));
					return null;
				}
			});
			assertTrue(Ui.finish(w));

			File file = new File(Program.s_Repository, "Scheduler/t-" + kind + ".trigger");
			String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			final TriggerWizard edit = wizard(r.getFile("/Scheduler/t-" + kind + ".trigger"));
			Ui.show(edit);
			assertEquals(kind, ((I18NComboBox) find(edit, SchedulerOptionPage.NAME, "options")).getSelectedId());
			assertTrue(Ui.finish(edit));
			assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			// No step of this test enters the who parameter, yet every saved trigger must carry it
			// enabled with the value World.
			assertTrue(saved, saved.contains("<parameter key=\"who\" enabled=\"true\">World</parameter>"));
			assertEquals(kind.equals("daily"), saved.contains("<calendar>/Samples/holidays.cal</calendar>"));
		}
		// Once and daily become cron elements with fixed fields, interval becomes a timed element
		// with misfire 2 where the others show 6, and the cron kind keeps the editor's fields with
		// no years attribute.
		String[] expected = { "<cron misfire=\"6\" seconds=\"0\" minutes=\"0\" hours=\"6\" days=\"17\" months=\"5\" weekdays=\"?\" years=\"2031\" />",
				"<cron misfire=\"6\" seconds=\"0\" minutes=\"0\" hours=\"6\" days=\"*\" months=\"*\" weekdays=\"?\" years=\"*\" />",
				"days=\"?\" months=\"*\" weekdays=\"TUE,FRI\"", "days=\"1,15\" months=\"1-3,6\" weekdays=\"?\"",
				"<timed misfire=\"2\" interval=\"10\" units=\"minutes\" repeat-count=\"5\" />",
				"<cron misfire=\"6\" seconds=\"0\" minutes=\"0/15\" hours=\"9-17\" days=\"?\" months=\"*\" weekdays=\"MON-FRI\" />" };
		for (int i = 0; i < KINDS.length; i++) {
			String saved = new String(Files.readAllBytes(new File(Program.s_Repository, "Scheduler/t-" + KINDS[i] + ".trigger").toPath()), "UTF-8");
			assertTrue(saved, saved.contains(expected[i]));
			assertEquals(KINDS[i].equals("cron"), saved.contains("hide-internals=\"true\""));
		}

		// a failed save (renamed onto a file the server has) is shown, and the wizard stays open
		Files.write(new File(Program.s_Repository, "Scheduler/taken.trigger").toPath(), new byte[0]);
		// An empty taken.trigger is on disk, and renaming t-daily to taken must fail on save.
		final TriggerWizard rename = wizard(r.getFile("/Scheduler/t-daily.trigger"));
		Ui.show(rename);
		// performFinish shows an error dialog, so it runs through Ui.later; the dialog is found by
		// its message and disposed, after which finish returns false and t-daily.trigger still
		// exists.
		Future<Boolean> finish = Ui.later(new Callable<Boolean>() {
			public Boolean call() {
				text(rename, BasicInfoPage.NAME, "name", "taken");
				return rename.performFinish();
			}
		});
		final Dialog error = Ui.dialog(null, JOptionPane.class, I18N.CHOREOGRAPHER.getString("TriggerWizard.ERROR_CANT_SAVE_TRIGGER"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				error.dispose();
			}
		});
		assertFalse(finish.get());
		assertTrue(new File(Program.s_Repository, "Scheduler/t-daily.trigger").exists());
	}

	@Test
	public void runOnceWithoutDateIsNotComplete() throws Exception {
		Program.startConnected();
		final TriggerWizard w = wizard(Elixir.get(Repository.class).getFile("/Scheduler"));
		final Dialog d = Ui.show(w);
		assertFalse(edt(new Callable<Boolean>() {
			public Boolean call() {
				((I18NComboBox) find(w, SchedulerOptionPage.NAME, "options")).setSelectedId("once");
				((JDateChooser) Ui.find(find(w, SchedulerOptionPage.NAME, "run-once-panel"), "date")).setDate(null);
				// With run once selected and its date cleared, the schedule page must report
				// itself incomplete; the dialog is disposed before the result is returned.
				boolean complete = w.getPage(SchedulerOptionPage.NAME).isPageComplete();
				d.dispose();
				return complete;
			}
		}));
	}

	@Test
	public void timeStampFieldTakesADateAfterNone() throws Exception {
		// Month 4 is May, so the date is 2031-05-17 06:30:15, seconds included.
		final Date date = new GregorianCalendar(2031, 4, 17, 6, 30, 15).getTime();
		edt(new Callable<Object>() {
			public Object call() {
				// The field starts with no date; null passes through both setDate overloads, and
				// after each a real date is read back equal.
				TimeStampField f = new TimeStampField("start", true);
				assertNull(f.getDate());
				f.setDate((Date) null);
				f.setDate(date);
				assertEquals(date, f.getDate());
				f.setDate((Timestamp) null);
				f.setDate(new Timestamp(date));
				assertEquals(date, f.getDate());
				return null;
			}
		});
	}

	@Test
	public void parameterEditorsClearAndEmptyDate() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				ParametersPanel panel = new ParametersPanel(true);
				Trigger t = new Trigger();
				t.addParameter(new Parameter("who", "World"));
				panel.setParameterHolder(t, t);
				// The clear action removes the one parameter and must mark the trigger dirty so
				// the change gets saved.
				panel.actionPerformed(new ActionEvent(panel, 0, "clear"));
				assertEquals(0, t.getParameterCount());
				assertTrue(t.isDirty());
				return null;
			}
		});
		// OK with no date chosen gives no date
		Future<String> f = Ui.later(new Callable<String>() {
			public String call() {
				return new ChooseDateDialog(null, "when", "when", new JDateChooser(), new SimpleDateFormat("yyyy-MM-dd")).getSelectedValue();
			}
		});
		Ui.click(Ui.dialog("when", null), "ok");
		// OK with no date chosen yields an empty string, not null; get waits at most five seconds.
		assertEquals("", f.get(5, TimeUnit.SECONDS));
	}

	/** Opens the panel's picker, toggles the items and presses OK. */
	private static void pick(final Component panel, final String method, String title, final String... items) throws Exception {
		// The picker is opened by calling the panel's public no-argument method by name through
		// reflection, so any panel with such a method works.
		Future<?> f = Ui.later(new Callable<Object>() {
			public Object call() throws Exception {
				return panel.getClass().getMethod(method).invoke(panel);
			}
		});
		final Dialog d = Ui.dialog(I18N.CHOREOGRAPHER.getString(title), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (String item : items) {
					Ui.button(d, item).doClick();
				}
			}
		});
		// Each named item is toggled by a click; items already in the field stay selected, so for
		// months 1 is kept and 2, 3 and 6 are added.
		Ui.click(d, "ok");
		f.get();
	}

	/** Writes the expression in the cron editor, whose preview shows its next times, and presses OK. */
	private static void cron(final CronPanel panel) throws Exception {
		Future<?> f = Ui.later(new Callable<Object>() {
			public Object call() {
				panel.editCron();
				return null;
			}
		});
		final Dialog d = Ui.dialog(I18N.CHOREOGRAPHER.getString("CronEditor.Title"), null);
		// The fields are found as <name>-field; the empty year makes a six-field expression, the
		// form checked after OK.
		String[] fields = { "second", "minute", "hour", "dayOfMonth", "month", "dayOfWeek", "year" };
		final String[] values = { "0", "0/15", "9-17", "?", "*", "MON-FRI", "" };
		for (int i = 0; i < fields.length; i++) {
			final int n = i;
			final String field = fields[i];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					((JTextField) Ui.find(d, field + "-field")).setText(values[n]);
				}
			});
		}
		// The first preview label must show text, so the expression typed must have given at least
		// one next time.
		assertTrue(((JLabel) Ui.find(d, "match1")).getText().length() > 0);
		Ui.click(d, "ok");
		f.get();
		assertEquals("0 0/15 9-17 ? * MON-FRI", ((JTextField) Ui.find(panel, "cron")).getText().trim());
	}

	private static Component find(TriggerWizard w, String page, String name) {
		return Ui.find(w.getPage(page).getComponent(), name);
	}

	/**
	 * Returns null so a Callable can return its call directly.
	 */
	private static Object text(TriggerWizard w, String page, String name, String text) {
		((JTextField) find(w, page, name)).setText(text);
		return null;
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		return Program.callOnEdt(c);
	}

	private static TriggerWizard wizard(final FileObject fo) throws Exception {
		return edt(new Callable<TriggerWizard>() {
			public TriggerWizard call() throws Exception {
				return new TriggerWizard(fo);
			}
		});
	}
}
