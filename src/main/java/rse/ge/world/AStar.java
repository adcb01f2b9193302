package rse.ge.world;

import rse.ge.UnsyncStack;
import rse.ge.util.Position;

// Description:
//	The AStar class implements the A-Star graph search algorithm.
//	The search computes an optimal path on an arbitrary topology.
//	The terms 'node' and 'way-point' are synonymous.
//	The algorithm finds an admissable path that minimizes the
//	following total cost function (value) for each node:
//		value = distance +  // distance from start node
//		        estimate;   // heuristic estimate distance of the goal
//  The heuristic estimate must not overestimate the actual distance.
//
//  Assumes the system is properly initialized, and is now ready
//  for the search call.
//////////////////////////////////////////////////////////////////////////////

public final class AStar
{
	/**
	 * A single grid cell in the search. The OPEN and CLOSED lists hold these same objects, so
	 * editing a node returned by findNode changes the entry already in its list.
	 */
	private class SearchNode
	{
		public int    x, y;          // map coordinates of search node
 		public float  dist;          // distance value from start node
  		public int    estimate;      // estimated distance to the goal
  		public float  value;         // total cost function
		SearchNode parent;      // parent node along path to start node

		// Creates a new SearchNode object.
		public SearchNode()
		{

		}

		// Function: void init()
		// Description:
		//  Initializes the node to its default state
		// Inputs:
		//  None
		// Outputs:
		//  None
		public void init()
		{
			reset();
		}

		// Function: void reset()
		// Description: 
		//   Sets the current object to its uninitialized state
		// Outputs: 
		//   None
		public void reset()
		{
  			dist     = INIT_DISTANCE;
  			estimate = 0;
  			value    = 0;
  			x        = 0;
  			y        = 0;
  			parent   = null;   // NULL parent node 
		}

		public String toString()
		{
			StringBuffer  buffer   = new StringBuffer();

			buffer.append("--[" + x + "," + y + "]: ");
			buffer.append(dist + " + " + estimate);
			buffer.append(" = " + value);

			return buffer.toString();
		}
	}

	/**
	 * Cost meaning "not yet reached". A neighbour is updated only when its path cost is below
	 * this, so any path costing 1000 or more is never recorded.
	 */
	public static final int INIT_DISTANCE = 1000;

	protected UnsyncStack  mOpen;
	protected UnsyncStack  mClosed;
	protected Path         mPath;

	// Function: private void buildPath( SearchNode goalNode )
	// Description:
	//  Once the search node is found, this function
	//  calculates the sequence of way points that make up the path.
	//  This method uses the parent member of the SearchNodes
	//  to build up the list of position, in reverse order, starting
	//  with the goalNode and including the starting node.
	// Parameters:
	//   "goalNode" is the node at the goal position. 
	private void buildPath( SearchNode goalNode )
	{
		SearchNode curNode;
                PathData newData;
		Position  p;

		// mPath is replaced only when the goal is found. A failed search leaves getPath()
		// returning the previous path, or null before the first success.
		curNode = goalNode;
                // try to find a way back in the nodes
                // to generate the list of waypoints
                // for the path. When this search finishes,
                // then the Path object is initialized.
		mPath = new Path();
                mPath.init();
                newData = PathData.create();
                newData.init();
                // Follows parent links from the goal back to the start, whose null parent ends the
                // loop. Inserting at index 0 orders the points from start to goal. Example:
                // goal(2,2) -> (1,1) -> start(0,0) yields [(0,0),(1,1),(2,2)].
                while( curNode != null )
                {
                	p = Position.create(curNode.x, curNode.y, -1);
                        newData.mPoints.insert(0, p);  // always insert at the top
  			curNode = curNode.parent;
                }
                // success!
                mPath.mHead = newData;
	}

	// Function: boolean contains( UnsyncStack list, int x, int y )
	// Description:
	//   Returns true if the list contains a node at (x, y);
	//   false, otherwise.
	private static boolean contains(UnsyncStack list, int x, int y)
	{
		boolean retVal = false;
		boolean found  = false;
                int     nodeX;
                int     nodeY;

  		// Linear scan that stops at the first node at (x, y).
  		for( int i = 0; i < list.size() && !found; i ++ )
                {
                        SearchNode node = (SearchNode)(list.elementAt( i ));
                        nodeX = node.x;
                        nodeY = node.y;
			if( nodeX == x &&
			    nodeY == y )
			{
				retVal = true;
				found  = true;
			}
                }
  		return retVal;
	}

	// Function: private SearchNode findNode( int x, int y )
	// Description:
	//  Searches for the node corresponding to the marked search
	//  node in the OPEN list (open nodes ready to be expanded) or
	//  in the CLOSED list (closed nodes already expanded).
	//  Creates a new node if it is in neither list.
	private SearchNode findNode( int x, int y )
	{
		// An existing node is returned as the same object, so later changes to dist and parent
		// apply to it in place. A new node has dist INIT_DISTANCE and is in neither list until
		// pushed.
		SearchNode node = null; 

			if( contains( mOpen, x, y ) )
		        {
  				node = getNode( mOpen, x, y, false );
                        }
			else if( contains( mClosed, x, y ) )
			{
  				node = getNode( mClosed, x, y, false );
                        }
                        if( node == null )
  			{
				node = new SearchNode();
                                node.init();
                                node.x = x;
                                node.y = y;
  			}
		return node;
	}

	// Function:  boolean findPath( MapData grid, Position start, Position goal )
	// Description:
	//  A Star algorithm
	//   - calculate estimated cost of node
	//   - add initial node to OPEN stack 
	//   - while OPEN stack is not empty        
	//      - get node off of OPEN with lowest cost
	//      - if node is the goal node,
        //           find path to the node and return true
	//        otherwise:
	//            - adjst cost
	//                if adjacent node has lower cost, then
	//                   adjust parent
	//                   if adjancent node is in CLOSED
	//                         move child's cost to OPEN
	//            - remove node from OPEN
	//   - return false
	// Inputs:
	//   "grid"    is the valid map
	//   "start" is the start coordinate
	//   "goal"  is the goal coordinate
	// Outputs:
	//   "closed" is the list of nodes that were visited and closed
	//   "path" is the path from start to end coordinate.
	//           This will be a sequence of way-points, ordered
	//           from the start coordinate to the goal coordinate.
	// Returns true, if goal is found,
	//   otherwise false.
        public boolean findPath( MapData grid, Position start, Position goal )
        {
          return findPath( grid, start, goal, MapData.STATIC_BLOCKED);
        }

	// Function:  boolean findPath( MapData grid, Position start,
        //                            Position goal, long flag)
	// Description:
	//  A Star algorithm
	//   - calculate estimated cost of node
	//   - add initial node to OPEN stack 
	//   - while OPEN stack is not empty        
	//      - get node off of OPEN with lowest cost
	//      - if node is the goal node,
        //           find path to the node and return true
	//        otherwise:
	//            - adjst cost
	//                if adjacent node has lower cost, then
	//                   adjust parent
	//                   if adjancent node is in CLOSED
	//                         move child's cost to OPEN
	//            - remove node from OPEN
	//   - return false
	// Inputs:
	//   "grid"  is the valid map
	//   "start" is the start coordinate
	//   "goal"  is the goal coordinate
	//   "flag"  are the map flags that block movement
	// Outputs:
	//   "closed" is the list of nodes that were visited and closed
	//   "path" is the path from start to end coordinate.
	//           This will be a sequence of way-points, ordered
	//           from the start coordinate to the goal coordinate.
	// Returns true, if goal is found,
	//   otherwise false.
        public boolean findPath( MapData grid, Position start,
                                 Position goal, long flag)
	{
		SearchNode  startNode;
		SearchNode  curNode;
		boolean     found  = false;
		int         itrCount = 0;

			// - calculate estimated cost of node
  			// - add initial node to OPEN stack 
    			startNode           = new SearchNode();
    			startNode.init();
    			startNode.x         = start.x;
    			startNode.y         = start.y;
    			startNode.dist      = 0.00f;
    			startNode.parent    = null;
    			startNode.estimate  = getEstimate( startNode, goal );
    			startNode.value     = startNode.dist + startNode.estimate;
			// Neither list is cleared here. The start node is pushed before the goal checks, so
			// after an early false return it is still in OPEN; reset() must run between searches.
			mOpen.push( startNode );

                        // is the goal in bounds?
                        // assumption: the start is in bounds
		        if( !MapUtils.isInBounds( grid, goal.x, goal.y) )
			{
                          return false;
      			}

                        // is the goal on a blocked node?
		        if( MapUtils.isFlagSet( grid, goal.x, goal.y,
                                                  flag) )
			{
                          return false;  // can't reach goal on static blockage
      			}
                        // assumption:  any other well-formedness condition of
                        //              the 'flag' value is handled by client

			// - while OPEN stack is not empty        
			while( !mOpen.empty()  )
			{
			    itrCount ++;
			    // Stops after 200 expansions and returns false even if the goal is reachable;
			    // mPath then keeps its previous value.
			    if( itrCount > 200 )
			    {
                                return false;
                            }

			    // Index 0 holds the lowest value, because orderedPush keeps OPEN in ascending
			    // value order.
			    curNode = smartPop( mOpen );
                            // did we find the goal node?
			    if( isGoalNode( curNode, goal ) )
			    { // found it!
			      buildPath( curNode );
			      found = true;
			      break;
                            }
			    // - expand adjacent points
                            for( int i = -1; i <= 1; i ++ )
                            {
		               // Offsets -1..1 on both axes cover the 3x3 block around curNode, diagonals
		               // included.
		               for( int j = -1; j <= 1; j ++ )
                               {
				    int newX, newY;
				    SearchNode node;
				    float distToNeighbor;

                                    newX = curNode.x + i;
                                    newY = curNode.y + j;
                                    // is position on the grid
                                    if( !MapUtils.isInBounds( grid,
                                                              newX, newY) )
				    {
                                      continue;  // skip this node
      				    }

                                    // does position contain obstruction?
				    if( MapUtils.isFlagSet( grid,
                                                            newX, newY,
                                                            flag) )
				    {
                                      continue;  // skip this node
      				    }

                                    // is it a diagonal transition?
                                    if( i != 0 &&
                                        j != 0 )
                                    { // yes,  then it is more expensive
                                      // -- use a simple multiplier rule
        				    distToNeighbor = 1.4f;
      				    }
                                    else
                                    { // orthogonal ok
				      // Orthogonal steps cost 1.0. The diagonal 1.4 is close to the square root of
				      // 2 (about 1.414), so one diagonal step is cheaper than two orthogonal steps
				      // (2.0).
				      distToNeighbor = 1.0f;
                                    }

  				    // - adjust cost
            			    distToNeighbor += curNode.dist;

			            // doesn't contain obstruction and is on the grid
			            // determine if the clusters data is in the CLOSED
            		            // list or OPEN list.
            		            // -- if it is not in either list, then add it
                                    //    to the OPEN list
				    node = findNode( newX, newY );

			            // if adjacent node has lower cost, then
			            //    adjust parent
        		            if( node.dist > distToNeighbor )
				    {
            				// if adjacent node is in CLOSED
              				// then move child's cost to OPEN
            				// and update its information.
				    	node.parent    = curNode;
            				// distToNeighbor is now the cost from the start through curNode.
            				// Example: curNode.dist 2.4 plus a diagonal step gives 3.8.
            				node.dist      = distToNeighbor;
					node.estimate  = getEstimate( node, goal );
    					node.value     = node.dist + node.estimate;
                                        // A node reopened from CLOSED is removed there and then
                                        // inserted into OPEN by value. A node already in OPEN
                                        // is removed and inserted again at its new position.
                                        if( contains( mClosed,
                                                      node.x, node.y ) )
					{// move this node to the OPEN
                                         // list and update 
                                          getNode( mClosed, node.x, node.y, true );
					}
                                        getNode( mOpen, node.x, node.y, true );
					orderedPush( mOpen, node );
                                    }
                                }
			    }
                            // we are closing the current cluster
      			    mClosed.push( curNode );
			}

			return found;

	}

	// Function: private int getEstimate(SearchNode curNode, Position goal)
	// Description:
	//   Returns the heuristic estimate distance from the
        //   current search node to the goal node.
	private int getEstimate(SearchNode curNode, Position goal)
	{
          int dx, dy, dxdy;

                // Example: dx=3, dy=1 gives 2*(1+2)=6; dx=dy=2 gives 2*(2+0)=4; at the goal the
                // estimate is 0.
                dx = Math.abs( curNode.x - goal.x );
                dy = Math.abs( curNode.y - goal.y );
                dxdy = Math.abs( dx - dy );

                return (2*( Math.min(dx, dy) + dxdy));
	}

	// Function: private static SearchNode getNode( UnsyncStack list,
        //                                              int x, int y, remove )
	// Description:
	//  Returns the first node in the list at (x, y), or null if
	//  there is none.
	//   If "remove" is true, then the node is also removed from the list.
	private static SearchNode getNode( UnsyncStack list,
                                           int x, int y,
	                                   boolean remove )
	{
  		SearchNode retNode = null;
		boolean    found   = false;
                int        nodeX;
                int        nodeY;

  		// Only the first match is returned, and only that entry is removed.
  		for( int i = 0; i < list.size() && !found; i ++ )
                {
                        SearchNode node = (SearchNode)(list.elementAt( i ));
                        nodeX = node.x;
                        nodeY = node.y;
			if( nodeX == x &&
			    nodeY == y )
			{
				found   = true;
				retNode = node;
                                if( remove )
				{
                                  list.removeElementAt( i );
                                }
			}
                }
		return retNode;
	}

	public Path getPath()
	{
          return mPath;
        }

	public void init()
	{
		// Must run before findPath or reset(), which use these lists directly.
		mOpen     = new UnsyncStack();
		mClosed   = new UnsyncStack();

		mOpen.removeAllElements();
		mClosed.removeAllElements();
	}

	// Function:
	//   private boolean isGoalNode(SearchNode node, Position goal)
	// Description:
	//  Returns true if "node" is the goal; false, otherwise.
	private boolean isGoalNode(SearchNode node, Position goal)
	{
  		boolean retVal = false;

  		if( node.x == goal.x &&
       		    node.y == goal.y )
		{
    			retVal    = true;
  		}
		return retVal;
	}

	// Function: void orderedPush(UnsyncStack list, SearchNode node)
	// Description:
	//  Place the element at the correct position in the list,
	//  ordering smallest to largest.
	//  The "value" member defines the ordering criteria.
	private void orderedPush(UnsyncStack list, SearchNode node)
	{
  		boolean found = false;

		// An empty list takes the node directly, and found skips the loop below.
		if( list.size() == 0 )
		{
                  list.push( node );
                  found = true;
                } 
		// The node goes before the first node with a strictly greater value, so equal values are
		// popped in insertion order. Example: [3,5,5,8] plus a new 5 gives [3,5,5,5(new),8].
		for( int i = 0; i < list.size() && !found; i ++ )
		{
			SearchNode iNode = (SearchNode)( list.elementAt( i ));
			if( node.value < iNode.value )
			{
				list.insertElementAt( node, i );
				found = true;
			}
                }
		if( !found )
		{
			list.addElement( node );
		}
	}

        // Resets the system to original state.
        public void reset()
        {
          mOpen.removeAllElements();
          mClosed.removeAllElements();
        }

	// Function: private SearchNode smartPop( UnsyncStack stack )
	// Description:
	//   Removes the first element in the vector and returns it to the caller.
	//   Assumes the calling routine has ensured the OPEN stack is not empty.
	private SearchNode smartPop( UnsyncStack stack )
	{
		SearchNode   retNode;

		retNode = (SearchNode)(stack.elementAt( 0 ));
                stack.removeElementAt(0);

		return retNode;
	}

}
