/*
 * Stand-in for the host crash-analysis aspect that records which activities were visited.
 * The plug-in calls the advice by hand; here it keeps "create:Name" / "resume:Name" entries.
 */
package com.calbedor.ahcrashanalysis.tracer;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.List;

public class VisitPathTracer {
    private static final VisitPathTracer INSTANCE = new VisitPathTracer();
    private static final int MAX_ENTRIES = 50;

    private final List<String> mPath = new ArrayList<String>();

    public static VisitPathTracer aspectOf() {
        return INSTANCE;
    }

    public void onActivityCreateBefore(JoinPoint point) {
        add("create", point);
    }

    public void onActivityResumeBefore(JoinPoint point) {
        add("resume", point);
    }

    private synchronized void add(String kind, JoinPoint point) {
        Object target = point == null ? null : point.getThis();
        mPath.add(kind + ":" + (target == null ? "?" : target.getClass().getSimpleName()));
        if (mPath.size() > MAX_ENTRIES) {
            mPath.remove(0);
        }
    }

    public synchronized List<String> getVisitPath() {
        return new ArrayList<String>(mPath);
    }

    public synchronized void clear() {
        mPath.clear();
    }
}
