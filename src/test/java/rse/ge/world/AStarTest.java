/*
 * Clears every tile flag of a map-editing MapData and raises a wall of five tiles in column 5. It
 * then asks AStar for a path from (3,2) to (7,2) on the far side. The path's points must start and
 * end at those tiles, never touch a STATIC_BLOCKED tile, and move at most one tile on each axis
 * per step.
 */
package rse.ge.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import rse.ge.RSEUnsyncVector;
import rse.ge.util.Position;

/**
 * AStar finds a path around a wall on a small MapData.
 */
class AStarTest
{
	@Test
	void findsAPathAroundAWall()
	{
		// Every flag is zeroed first so the wall is the only obstacle.
		MapData map = MapData.createForMapEdit();
		for (int x = 0; x < MapData.MAX_X; x++)
			for (int y = 0; y < MapData.MAX_Y; y++)
				map.mTileFlags[x][y] = 0;
		// a wall across x = 5 from y = 0 to y = 4
		for (int y = 0; y <= 4; y++)
			map.mTileFlags[5][y] = MapData.MOVE_BLOCK[0] | MapData.WALL;

		AStar astar = new AStar();
		astar.init();
		// Both positions use -1 as their third coordinate.
		assertTrue(astar.findPath(map, Position.create(3, 2, -1), Position.create(7, 2, -1)));

		RSEUnsyncVector points = astar.getPath().mHead.mPoints;
		Position first = (Position)points.get(0);
		Position last = (Position)points.get(points.size() - 1);
		assertEquals(3, first.x);
		assertEquals(2, first.y);
		assertEquals(7, last.x);
		assertEquals(2, last.y);
		for (int i = 0; i < points.size(); i++)
		{
			Position p = (Position)points.get(i);
			assertFalse(MapUtils.isFlagSet(map, p.x, p.y, MapData.STATIC_BLOCKED));
			if (i > 0)
			{
				Position q = (Position)points.get(i - 1);
				// Diagonal steps are allowed: neighbouring points may differ by 1 on both axes at
				// once.
				assertTrue(Math.abs(p.x - q.x) <= 1 && Math.abs(p.y - q.y) <= 1);
			}
		}
		// the way round the wall's end at y = 5 takes more than the 4 straight steps
		assertTrue(points.size() > 5);
	}
}
