/*
 * Round-trips rows through the process-wide TrajectoryDBManager. init must come first; then both
 * tables are cleared, filled, read back and cleared again, and close ends the test.
 */
package com.example.sport.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrajectoryDBManagerTest {

    @Test
    public void storesReadsAndClearsBothTables() {
        TrajectoryDBManager.init();
        // The manager is shared by the whole process; start from empty tables.
        TrajectoryDBManager.clearAll();
        // The third argument becomes the row's tick, which is read back below.
        TrajectoryDBManager.insertTrajectory(30.1, 120.1, 0);
        TrajectoryDBManager.insertTrajectory(30.2, 120.2, 1);
        TrajectoryDBManager.insertPassedPoint(30.3, 120.3);

        // Rows come back in insertion order, so index 1 is the second insert. The time field is
        // filled in by the manager, not by the caller.
        List<Trajectory> trajectories = TrajectoryDBManager.getAllTrajectories();
        assertEquals(2, trajectories.size());
        assertEquals(30.2, trajectories.get(1).latitude, 0);
        assertEquals(120.2, trajectories.get(1).longitude, 0);
        assertEquals(1, trajectories.get(1).tick);
        assertTrue(trajectories.get(0).time > 0);
        List<LatLng> passed = TrajectoryDBManager.getAllPassedPoints();
        assertEquals(1, passed.size());
        assertEquals(120.3, passed.get(0).longitude, 0);

        TrajectoryDBManager.clearAll();
        assertTrue(TrajectoryDBManager.getAllTrajectories().isEmpty());
        assertTrue(TrajectoryDBManager.getAllPassedPoints().isEmpty());
        TrajectoryDBManager.close();
    }
}
