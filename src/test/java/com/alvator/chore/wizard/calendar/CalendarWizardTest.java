/*
 * Walks the calendar wizard through every page by ticking all five options on the name page, fills
 * each page's table or buttons, and finishes to write /Scheduler/Plant.cal. The saved XML is
 * checked for one fragment per entry, then the file is reopened, finished again with no real
 * change, and must come out byte for byte the same. Dialogs that block, such as the time editor,
 * are opened through Ui.later and driven from the test thread, with the Future awaited after OK. A
 * second test checks that closing the time dialog by its window discards the spinner change.
 */
package com.alvator.chore.wizard.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvator.Program;
import com.alvator.Ui;
import com.alvator.arch.Elixir;
import com.alvator.chore.model.DailyInterval;
import com.alvator.chore.ui.I18N;
import com.alvator.ui.EditableTable;
import com.alvator.ui.wizard.IWizard;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The calendar wizard with its daily, weekly, monthly, specific dates and cron pages; the .cal is written
 * and read back the same.
 */
public class CalendarWizardTest {

	/**
	 * These are the component names of the option buttons on the name page; selecting all five
	 * makes the wizard pass through every page in turn.
	 */
	private static final String[] OPTIONS = { "daily", "weekly", "monthly", "specific", "cron" };

	@Test
	public void everyPageWrittenAndReadBack() throws Exception {
		Program.startConnected();
		Repository r = Elixir.get(Repository.class);
		final CalendarWizard w = wizard(r.getFile("/Scheduler"));
		final Dialog d = Ui.show(w);
		edt(new Callable<Object>() {
			public Object call() {
				((JTextField) find(w, CalendarNamePage.NAME, "name")).setText("Plant");
				for (String option : OPTIONS) {
					((AbstractButton) find(w, CalendarNamePage.NAME, option)).setSelected(true);
				}
				((CalendarNamePage) w.getPage(CalendarNamePage.NAME)).optionChanged();
				return null;
			}
		});
		Ui.click(d, "next");
		final JTable daily = table(w, DailyPage.NAME);
		edt(new Callable<Object>() {
			public Object call() {
				// Plus adds an empty row, and editing cell (0, 0) makes the table's cell editor
				// the TimeIntervalEditor used just below.
				press(daily, "plus");
				daily.editCellAt(0, 0);
				return null;
			}
		});
		// clicked opens the time dialog, so it runs through Ui.later while this thread finds the
		// dialog by its title, sets 8 and 30 in the spinners and presses OK; f.get then waits for
		// clicked to return.
		Future<?> f = Ui.later(new Callable<Object>() {
			public Object call() {
				((TimeIntervalEditor) daily.getCellEditor()).clicked();
				return null;
			}
		});
		final Dialog time = Ui.dialog(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.Title"), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JSpinner) Ui.find(time, "hours")).setValue(8);
				((JSpinner) Ui.find(time, "minutes")).setValue(30);
			}
		});
		Ui.click(time, "ok");
		f.get();
		edt(new Callable<Object>() {
			public Object call() {
				// The open edit is committed first so the 08:30:00 start is in row 0 before the
				// end time is set and the row is copied.
				daily.getCellEditor().stopCellEditing();
				daily.setValueAt("17:00:00", 0, 1);
				daily.setRowSelectionInterval(0, 0);
				// Copy and paste of the selected row adds row 1, which is then given 20:00-22:00;
				// row 0 must still read 08:30:00 afterwards.
				press(daily, "copy");
				press(daily, "paste");
				daily.setValueAt("20:00:00", 1, 0);
				daily.setValueAt("22:00:00", 1, 1);
				assertEquals("08:30:00", daily.getValueAt(0, 0));
				return null;
			}
		});
		Ui.click(d, "next");
		// Weekly day buttons carry localized labels, so the label comes from I18N; the file stores
		// Sunday as checked below.
		tick(w, WeeklyPage.NAME, I18N.CHOREOGRAPHER.getString("CalendarWizard.WeeklyPage.SUNDAY"));
		Ui.click(d, "next");
		tick(w, MonthlyPage.NAME, "1");
		tick(w, MonthlyPage.NAME, "15");
		Ui.click(d, "next");
		final JTable dates = table(w, SpecificDatesPage.NAME);
		edt(new Callable<Object>() {
			public Object call() {
				press(dates, "plus");
				// Columns 0, 1 and 2 are the date, repeat-yearly and remark, matching the element
				// text and attributes checked later.
				dates.setValueAt("2031-12-25", 0, 0);
				dates.setValueAt(Boolean.TRUE, 0, 1);
				dates.setValueAt("Christmas", 0, 2);
				dates.setRowSelectionInterval(0, 0);
				press(dates, "copy");
				press(dates, "paste");
				// Row 1 never sets repeat-yearly itself; it keeps true from the pasted copy, which
				// the check for New Year expects.
				dates.setValueAt("2031-01-01", 1, 0);
				dates.setValueAt("New Year", 1, 2);
				assertEquals("Christmas", dates.getValueAt(0, 2));
				return null;
			}
		});
		Ui.click(d, "next");
		final JTable cron = table(w, CronPage.NAME);
		edt(new Callable<Object>() {
			public Object call() {
				press(cron, "plus");
				// Column 0 holds the expression and column 1 its remark, written as the cron
				// element's text and remark attribute.
				cron.setValueAt("0 0 12 ? * MON", 0, 0);
				cron.setValueAt("Monday noon", 0, 1);
				return null;
			}
		});
		assertTrue(Ui.finish(w));

		File file = new File(Program.s_Repository, "Scheduler/Plant.cal");
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("<daily start=\"08:30:00\" end=\"17:00:00\""));
		assertTrue(saved, saved.contains("<daily start=\"20:00:00\" end=\"22:00:00\""));
		assertTrue(saved, saved.contains("<weekly>Sunday</weekly>"));
		assertTrue(saved, saved.contains("<monthly>1</monthly>") && saved.contains("<monthly>15</monthly>"));
		assertTrue(saved, saved.contains("<date repeat-yearly=\"true\" remark=\"Christmas\">2031-12-25</date>"));
		assertTrue(saved, saved.contains("<date repeat-yearly=\"true\" remark=\"New Year\">2031-01-01</date>"));
		assertTrue(saved, saved.contains("<cron remark=\"Monday noon\">0 0 12 ? * MON</cron>"));

		// The only change made on reopening is writing the name back unchanged, so a finish must
		// write exactly the bytes saved before.
		final CalendarWizard edit = wizard(r.getFile("/Scheduler/Plant.cal"));
		assertTrue(Ui.finish(edit, new Runnable() {
			public void run() {
				JTextField name = (JTextField) find(edit, CalendarNamePage.NAME, "name");
				name.setText(name.getText());
			}
		}));
		assertEquals(saved, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void closingTheTimeDialogKeepsTheTime() throws Exception {
		final TimeIntervalModel model = new TimeIntervalModel();
		final TimeIntervalEditor editor = edt(new Callable<TimeIntervalEditor>() {
			public TimeIntervalEditor call() {
				DailyInterval interval = new DailyInterval();
				interval.setStart("07:00:00");
				model.add(interval);
				TimeIntervalEditor e = new TimeIntervalEditor(null, model);
				// The editor is primed for row 0, column 0 with the current 07:00:00, with no
				// table behind it.
				e.getTableCellEditorComponent(null, "07:00:00", true, 0, 0);
				return e;
			}
		});
		Future<?> f = Ui.later(new Callable<Object>() {
			public Object call() {
				editor.clicked();
				return null;
			}
		});
		final Dialog time = Ui.dialog(I18N.CHOREOGRAPHER.getString("CalendarWizard.DailyPage.Editor.Title"), null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JSpinner) Ui.find(time, "hours")).setValue(8);
				// Hours are set to 8, then the dialog is closed by its window instead of OK; model
				// and editor must both keep 07:00:00.
				time.dispatchEvent(new WindowEvent(time, WindowEvent.WINDOW_CLOSING));
			}
		});
		f.get();
		assertEquals("07:00:00", model.getValueAt(0, 0));
		assertEquals("07:00:00", editor.getCellEditorValue());
	}

	private static void press(JTable table, String command) {
		// Table buttons are reached by sending their action command straight to the EditableTable
		// that encloses the JTable.
		EditableTable t = (EditableTable) SwingUtilities.getAncestorOfClass(EditableTable.class, table);
		t.actionPerformed(new ActionEvent(t, 0, command));
	}

	private static JTable table(IWizard w, String page) {
		return Ui.first(w.getPage(page).getComponent(), JTable.class);
	}

	/**
	 * Buttons on these pages are found by their visible text, and each is selected on the event
	 * thread.
	 */
	private static void tick(final IWizard w, final String page, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Ui.button(w.getPage(page).getComponent(), text).setSelected(true);
			}
		});
	}

	private static Component find(IWizard w, String page, String name) {
		return Ui.find(w.getPage(page).getComponent(), name);
	}

	private static <T> T edt(Callable<T> c) throws Exception {
		return Program.callOnEdt(c);
	}

	private static CalendarWizard wizard(final FileObject fo) throws Exception {
		return edt(new Callable<CalendarWizard>() {
			public CalendarWizard call() throws Exception {
				return new CalendarWizard(fo);
			}
		});
	}
}
