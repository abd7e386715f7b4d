/*
 * Checks the track helpers on hand-built Trajectory lists. Distance and run time are summed only
 * over pairs whose tick rises. Path smoothing is checked together with duplicate removal. The
 * deviation check tests a point against a fixed route with a limit of 50, compared against metre
 * distances.
 */
package com.example.sport.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.sport.db.Trajectory;
import com.example.sport.entity.FixedRunningPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackRulesTest {

    /**
     * Time is set after construction, because the constructor takes only position and tick.
     */
    private static Trajectory point(double lat, double lng, long tick, long time) {
        Trajectory trajectory = new Trajectory(lat, lng, tick);
        trajectory.time = time;
        return trajectory;
    }

    @Test
    public void distanceAndTimeCountOnlyWhereTickGrows() {
        // 0.001 degree of latitude is about 111 m; the pair 1 -> 0 (a new run) adds nothing.
        List<Trajectory> track = Arrays.asList(point(30.000, 120, 0, 0), point(30.001, 120, 1, 5),
                point(30.002, 120, 0, 100), point(30.003, 120, 1, 103));
        assertEquals(2 * 111.2, DistanceUtil.getDistance(track), 0.5);
        // Time counts the same rising pairs: 5 - 0 plus 103 - 100 gives 8. The gap of 100 across
        // the new run is left out.
        assertEquals(8, RunTimeUtil.getTotalRunTime(track));
        // A single point has no pair, and a null track gives 0 rather than throwing.
        assertEquals(0, DistanceUtil.getDistance(track.subList(0, 1)), 0);
        assertEquals(0, RunTimeUtil.getTotalRunTime(null));
    }

    @Test
    public void pathOptimizeDropsDuplicatesAndSpikesAndKeepsTheEnds() {
        List<Trajectory> track = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Ten points 0.0001 degree (about 11 m) apart northward, with one exact duplicate of
            // the fourth.
            track.add(point(30 + i * 0.0001, 120, i, i * 1000));
            if (i == 3) {
                track.add(point(30 + i * 0.0001, 120, i, i * 1000));
            }
        }
        Trajectory spike = point(30.00045, 120.01, 99, 0);
        // Index 5 puts the spike right after the duplicate, about 960 m east of the line.
        track.add(5, spike);

        List<Trajectory> smooth = new PathSmoothTool().pathOptimize(track);
        assertEquals(30, smooth.get(0).latitude, 0);
        // The last point stays, pulled a little toward the previous ones by the filter.
        assertEquals(30.0009, smooth.get(smooth.size() - 1).latitude, 0.0002);
        assertTrue(smooth.size() <= 10);
        for (Trajectory trajectory : smooth) {
            // The spike is dropped or pulled back, so no kept point strays 0.001 degree east.
            assertTrue(trajectory.longitude < 120.001);
        }
        List<Trajectory> distinct = new PathSmoothTool().removeDuplicates(track);
        // The 12 points (the 10, the duplicate and the spike) lose only the duplicate.
        assertEquals(track.size() - 1, distinct.size());
    }

    @Test
    public void deviationIsMeasuredToTheNearestSegment() {
        List<FixedRunningPoint> route = Arrays.asList(new FixedRunningPoint(30, 120),
                new FixedRunningPoint(30.01, 120.01), new FixedRunningPoint(30.02, 120.03));
        // Beside the first leg, about 15 m off it.
        assertTrue(DeviationPathUtil.pointToPointLine(new FixedRunningPoint(30.005, 120.0052), route, 50));
        // About 230 m off every leg.
        assertFalse(DeviationPathUtil.pointToPointLine(new FixedRunningPoint(30.005, 120.008), route, 50));
        // Beyond the route's start: measured to its first point, about 1.4 km away.
        assertFalse(DeviationPathUtil.pointToPointLine(new FixedRunningPoint(29.99, 119.99), route, 50));
        // About 30 m before the start, so within the limit of 50.
        assertTrue(DeviationPathUtil.pointToPointLine(new FixedRunningPoint(29.9998, 119.9998), route, 50));
        // Just outside a bend, beside neither leg: measured to the bend's point, about 30 m away.
        List<FixedRunningPoint> bend = Arrays.asList(new FixedRunningPoint(30, 120),
                new FixedRunningPoint(30, 120.01), new FixedRunningPoint(30.01, 120.01));
        assertTrue(DeviationPathUtil.pointToPointLine(new FixedRunningPoint(29.9998, 120.0102), bend, 50));
    }
}
