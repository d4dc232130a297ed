<?xml version="1.0" encoding="UTF-8"?>
<trigger job="/Samples/hello.job" disabled="false">
  <parameter key="who" enabled="true">Scheduler</parameter>
  <cron seconds="0" minutes="0" hours="8" days="?" months="*" weekdays="MON-FRI" misfire="5" start="2024-01-01 00:00:00" />
  <calendar>/Samples/holidays.cal</calendar>
  <security read-only="false" hide-internals="false" />
</trigger>
