package com.alvator.arch.security;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

import javax.security.auth.Subject;

/**
 * The user's identity on the event thread.
 */
public class Authentication {

	private static SubjectEventQueue s_Queue;

	/**
	 * From now on, every Swing event is handled as subject (Subject.doAs), so that permission checks see the
	 * user's principals.
	 */
	public static synchronized void swingSubject(Subject subject) {
		if (s_Queue == null) {
			s_Queue = new SubjectEventQueue();
			Toolkit.getDefaultToolkit().getSystemEventQueue().push(s_Queue);
		}
		s_Queue.m_Subject = subject;
	}

	private static class SubjectEventQueue extends EventQueue {

		volatile Subject m_Subject;

		protected void dispatchEvent(final AWTEvent event) {
			Subject subject = m_Subject;
			if (subject == null) {
				super.dispatchEvent(event);
				return;
			}
			Subject.doAs(subject, new PrivilegedAction<Object>() {
				public Object run() {
					SubjectEventQueue.super.dispatchEvent(event);
					return null;
				}
			});
		}
	}
}
