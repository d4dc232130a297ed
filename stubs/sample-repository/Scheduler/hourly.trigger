<?xml version="1.0" encoding="UTF-8"?>
<trigger job="/Samples/hello.job" disabled="true">
  <timed interval="1" units="hours" repeat-count="24" misfire="1" start="2024-01-01 00:00:00" />
  <calendar>/Scheduler/office-hours.cal</calendar>
</trigger>
