/*
 * Part of the JobDispatcher stand-in: what to run, when and under which tag.
 */
package com.firebase.jobdispatcher;

import android.app.Service;

public class Job {
    Class<? extends Service> service;
    String tag;
    boolean recurring;
    int lifetime = Lifetime.UNTIL_NEXT_BOOT;
    /**
     * No default trigger in this stub, so mustSchedule fails on a job built without one; the
     * library's builder starts with Trigger.NOW.
     */
    Trigger trigger;
    int[] constraints = new int[0];

    public static final class Builder {
        private final Job job = new Job();

        Builder() {
        }

        public Builder setService(Class<? extends Service> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            job.recurring = recurring;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            job.lifetime = lifetime;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            job.trigger = trigger;
            return this;
        }

        /** Kept for the caller's sake: JobScheduler always replaces a job with the same id. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            job.constraints = constraints;
            return this;
        }

        public Job build() {
            return job;
        }
    }
}
