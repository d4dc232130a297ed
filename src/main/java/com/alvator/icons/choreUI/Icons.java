/*
 * Holds the chore UI icons as static constants. Each one is loaded through
 * ImageManager.getIconResource from a full classpath path when the class is first initialized. The
 * file-type icons come from the fileTypes folder and the step icons from choreUI.
 */
package com.alvator.icons.choreUI;

import com.alvator.ui.ImageManager;

import javax.swing.ImageIcon;

public class Icons
{
    public static final String BASE = "com/alvator/icons";

    /**
     * Job, trigger and calendar file icons are separate from the JOB step icon below, which uses
     * briefcase.png.
     */
    public static final ImageIcon JOB_FILE = ImageManager.getIconResource(
        "com/alvator/icons/fileTypes/job.png");

    public static final ImageIcon TRIGGER_FILE = ImageManager.getIconResource(
        "com/alvator/icons/fileTypes/trigger.png");
    
    public static final ImageIcon CALENDAR_FILE = ImageManager.getIconResource(
        "com/alvator/icons/fileTypes/calendar.png");

    public static final ImageIcon ANT = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/ant.png");
    
    public static final ImageIcon COMMAND = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/command.png");
    
    /**
     * DATASOURCE and REPORT reuse images from fileTypes rather than from choreUI.
     */
    public static final ImageIcon DATASOURCE = ImageManager.getIconResource(
        "com/alvator/icons/fileTypes/datasource-file.png");

    public static final ImageIcon DOCX = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/docx.png");
    
    public static final ImageIcon JOB = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/briefcase.png");
    
    public static final ImageIcon ON_FAILURE = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/failure.png");
    
    public static final ImageIcon LOOP = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/loop.png");

    public static final ImageIcon PARALLEL = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/parallel.png");

    public static final ImageIcon REPORT = ImageManager.getIconResource(
        "com/alvator/icons/fileTypes/template-file.png");

    public static final ImageIcon SCRIPT = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/script.png");

    public static final ImageIcon SERVER = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/server.png");
    
    public static final ImageIcon EMAIL = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/email.png");
    
    public static final ImageIcon XML = ImageManager.getIconResource(
        "com/alvator/icons/choreUI/xml.png");
}
