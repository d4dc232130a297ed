package com.alvator.chore.model;

/**
 * The schedule of a trigger: a CronTrigger or a TimedTrigger, with its life span and misfire instruction.
 */
public abstract class TriggerType {
	private Timestamp m_Start;
	private Timestamp m_Stop;
	private int m_MisfireInstruction;

	public Timestamp getStart() {
		return m_Start;
	}

	public void setStart(Timestamp start) {
		m_Start = start;
	}

	public Timestamp getStop() {
		return m_Stop;
	}

	public void setStop(Timestamp stop) {
		m_Stop = stop;
	}

	/** Cron: 5 do nothing, 6 fire once now. Timed: 1-4 (fire now / do nothing, keep / adjust repeat count). */
	public int getMisfireInstruction() {
		return m_MisfireInstruction;
	}

	public void setMisfireInstruction(int instruction) {
		m_MisfireInstruction = instruction;
	}
}
