package com.alvator.chore.designer.task;

/** Editor of a MergeDocX task: its name, enabled flag and notes. */
public class MergeDocXPanel extends ConvertDocXPanel {
}
