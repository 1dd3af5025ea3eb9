package ch.abacus.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Sorted doubly linked list of disjoint integer ranges. As a Collection it counts nodes, so size()
 * is the number of ranges while setSize() is the number of stored values.
 */
public class SparseIntRangeSet extends BasicTraversable<SparseIntRangeSet.SetCursor> implements java.util.Collection<IntRange> {

	private static final boolean DEBUG = false;

	protected IntRangeNode head=null, tail=null;
	/**
	 * Every mutation must keep both counters in step with the node list, because debugValidation
	 * recomputes them and cursors use size as their end.
	 */
	protected int size=0, nodeCount=0; // size is the volume of all stored ranges, nodeCount is the actual number of nodes in the set


	public static class IntRangeNode extends IntRange {
		public IntRangeNode prev, next;

		public IntRangeNode(int first, int last) {
			super(first, last);
		}
	}

	/**
	 * Walks the whole list and throws on the first broken invariant: anchors, counters, back
	 * links, and each live cursor's baseOrdinal equal to the sum of the sizes of the nodes before
	 * its range.
	 */
	public void debugValidation() {
		final Set<SetCursor> cursors=new HashSet<>(getCursors());
		// Cursors that have run past the end hold no range and cannot be checked against a node.
		for (Iterator<SetCursor> i=cursors.iterator();i.hasNext();)
			if (i.next().currentRange==null)
				i.remove();

		if ((head==null)!=(tail==null))
			throw new IllegalStateException("inconsistent anchors");
		if (head==null&&size!=0)
			throw new IllegalStateException("inconsistent set size");
		if (head==null&&nodeCount!=0)
			throw new IllegalStateException("inconsistent nodeCount");

		int ordinal=0, nodes=0;
		for (IntRangeNode node=head;node!=null;node=node.next) {
			for (final Iterator<SetCursor> i=cursors.iterator();i.hasNext();) {
				final SetCursor cursor=i.next();
				if (cursor.currentRange==node) {
					if (ordinal!=cursor.baseOrdinal)
						throw new IllegalStateException("invalid baseOrdinal");
					i.remove();
				}
			}
			if (node.prev==null&&node!=head)
				throw new IllegalStateException("invalid head anchor");
			if (node.next==null&&node!=tail)
				throw new IllegalStateException("invalid tail anchor");
			if (node.next!=null&&node.next.prev!=node)
				throw new IllegalStateException("invalid back link");
			ordinal+=node.size();
			nodes++;
		}
		// Any cursor left over points at a node that is no longer linked into this set.
		if (!cursors.isEmpty())
			throw new IllegalStateException("zombie cursors ("+cursors.size()+" instances)");
		if (ordinal!=size)
			throw new IllegalStateException("invalid set size");
		if (nodes!=nodeCount)
			throw new IllegalStateException("invalid nodeCount");
	}

	/**
	 * Binary search for the index of value, or else of the smallest element above it. Returns -1
	 * when every element is smaller. Example: in {2,5,9}, 6 gives 2 and 10 gives -1.
	 */
	private static int upperBoundIndex(int[] values, int value) {
		int begin=0, end=values.length-1, pos=-1;
        while (begin<=end) {
            final int middle=(begin+end)>>>1, middleVal=values[middle];
	        if (middleVal<value) {
		        begin=middle+1;
	        } else if (middleVal>value) {
		        end=middle-1;
		        pos=middle;
	        } else {
		        pos=middle;
		        break;
	        }
        }
		return pos;
	}

	/**
	 * Binary search for the index of the element closest to value, with ties going to the lower
	 * one. Example: in {2,6}, 4 gives 0 and 5 gives 1. Returns -1 only for an empty array.
	 */
	private static int nearestIndex(int[] values, int value) {
		int begin=0, end=values.length-1, lower=-1, upper=-1;
        while (begin<=end) {
            final int middle=(begin+end)>>>1, middleVal=values[middle];
	        if (middleVal<value) {
		        begin=middle+1;
                lower=middle;
	        } else if (middleVal>value) {
		        end=middle-1;
		        upper=middle;
	        } else {
		        lower=upper=middle;
		        break;
	        }
        }

		if (lower<0) {
			return upper;
		} else if (upper<0) {
			return lower;
		} else {
			return value-values[lower]<=values[upper]-value?lower:upper;
		}
	}

	@Nullable
	public IntRangeNode rangeContaining(int first, int last) {
		// The walk always starts at head, so it only ever moves forward. The backward branch can
		// fire only on the first step, and then prev is null.
		IntRangeNode node=head;
		int direction=0; // 1 forward, -1 backward, 0 not moved yet
		while (node!=null) {
			if (IntRangeNode.contains(node, first, last))
				return node;
			// Once the walk has gone forward it never turns back, so a target that falls in a gap
			// ends the search with null.
			if (direction>=0&&first>node.last) {
				direction=1;
				node=node.next;
			} else if (direction<=0&&last<node.first) {
				direction=-1;
				node=node.prev;
			} else
				break;
		}
		return null;
	}

	@Nullable
	public IntRangeNode firstRangeIntersecting(int first, int last) {
		IntRangeNode node=head;
		int direction=0; // 1 forward, -1 backward, 0 not moved yet
		while (node!=null) {
			if (IntRangeNode.intersects(node, first, last))
				return node;
			if (direction>=0&&first>node.last) {
				direction=1;
				node=node.next;
			} else if (direction<=0&&last<node.first) {
				direction=-1;
				node=node.prev;
			} else
				break;
		}
		return null;
	}

	public IntRangeNode rangeContaining(int value) {
		return rangeContaining(value, value);
	}

	/**
	 * Adds [first, last], merging it with every adjacent or overlapping node, and returns the node
	 * that now covers it. size is first reduced by the absorbed parts and then increased by the
	 * merged size, so overlapping values are counted once.
	 */
	public IntRangeNode insert(int first, int last) {
		IntRangeNode adjacentNode=null, node;
		if (head!=null) {
			for (node=head;node!=null;node=node.next)
				if (IntRange.isAdjacent(node, first, last)||node.first>last) {
					adjacentNode=node;
					break;
				}
			// nothing adjacent or behind, attach at the tail
			if (adjacentNode==null)
				adjacentNode=tail;
		}
		if (adjacentNode!=null) {
			if (IntRangeNode.isAdjacent(adjacentNode, first, last)) {
				size-=adjacentNode.size();
				IntRangeNode.merge(adjacentNode, adjacentNode, first, last);
			} else {
				node=new IntRangeNode(first, last);
				// When the insertion point is the tail and the new range lies before it, the
				// prepend branch places it there as well.
				if (node.first>adjacentNode.last)
					append(adjacentNode, node);
				else if (node.last<adjacentNode.first)
					prepend(node, adjacentNode);
				nodeCount++;
				adjacentNode=node;
			}
			// merge the adjacent nodes
			IntRangeNode newHead=null, newTail=null, prev, tmp;
			// The merged node may now reach earlier neighbours, so those are absorbed walking
			// backwards. The test uses the original first and last, not the grown node.
			for (prev=adjacentNode.prev,tmp=null;prev!=null&&IntRangeNode.isAdjacent(prev, first, last);prev=prev.prev) {
				IntRangeNode.merge(adjacentNode, adjacentNode, prev);
				size-=prev.size();
				nodeCount--;
				if (prev==head)
					newHead=adjacentNode;
				tmp=prev;
			}
			if (tmp!=null) {
				// Splices out the run of absorbed predecessors in a single step, then clears the
				// last one's links.
				adjacentNode.prev=tmp.prev;
				if (adjacentNode.prev!=null)
					adjacentNode.prev.next=adjacentNode;
				tmp.next=tmp.prev=null;
			}
			for (node=adjacentNode.next,tmp=null;node!=null&&IntRangeNode.isAdjacent(node, first, last);node=node.next) {
				IntRangeNode.merge(adjacentNode, adjacentNode, node);
				size-=node.size();
				nodeCount--;
				if (node==tail)
					newTail=adjacentNode;
				tmp=node;
			}
			if (tmp!=null) {
				adjacentNode.next=tmp.next;
				if (adjacentNode.next!=null)
					adjacentNode.next.prev=adjacentNode;
				tmp.next=tmp.prev=null;
			}
			if (newHead!=null)
				head=newHead;
			if (newTail!=null)
				tail=newTail;
			// Covers a list that had a head but no tail set before this call.
			if (tail==null)
				tail=head;
			size+=adjacentNode.size();
			invalidateCursors();
			return adjacentNode;
		} else {
			node=new IntRangeNode(first, last);
			// Reaching this branch means the list was empty, so non-zero counters show a corrupted
			// state.
			if (size!=0||head!=null)
				throw new IllegalStateException();
			head=node;
			tail=head;
			size+=node.size();
			nodeCount++;
			invalidateCursors();
			return node;
		}
	}

	/**
     * Removes the range [first, last] from the set.
     * @param first
     * @param last
     * @return number of values removed from the set
     */
    public int remove(int first, int last) {
        // Removes every value of [first, last]. Nodes covered completely are collected as one
        // contiguous run and unlinked after the loop, while partly covered nodes are trimmed or
        // split in place.
        final int oldSize=this.size;
        // remove the range from the set
        IntRangeNode node=firstRangeIntersecting(first, last);
	    IntRangeNode removedHead=null, removedTail=null;
        while (node!=null&&IntRangeNode.intersects(first, last, node.first, node.last)) {
            if (IntRangeNode.contains(first, last, node.first, node.last)) {
	            // [first, last] fully covers the node range
	            size-=node.size();
	            if (removedHead==null)
		            removedHead=node;
	            nodeCount--;
	            removedTail=node;
            } else if (node.first>=first) {
                // [first, last] is intersecting the node range at the head of the range
                size-=last+1-node.first;
                node.first=last+1;
            } else if (node.last<=last) {
                // [first, last] is intersecting the node range at the tail of the range
                size-=node.last-first+1;
                node.last=first-1;
            } else {
                // [first, last] splits the current node range, insert a new node for the second part
                append(node, new IntRangeNode(last+1, node.last));
                nodeCount++;
                node.last=first-1;
                size-=last-first+1;
            }
            // Advancing through next still works for nodes that are about to be removed, because
            // they are not unlinked until after the loop.
            node=node.next;
        }

	    if (removedHead!=null) {
		    // something was removed, unlink the range of removed nodes
		    if (removedHead==head) {
			    head=removedTail.next;
			    if (head!=null)
				    head.prev=null;
		    }
		    if (removedTail==tail) {
			    tail=removedHead.prev;
			    if (tail!=null)
				    tail.next=null;
		    }
		    // Bridges the gap around the removed run, whether it sat in the middle or at one end
		    // of the list.
		    if (removedHead.prev!=null)
			    removedHead.prev.next=removedTail.next;
		    if (removedTail.next!=null)
			    removedTail.next.prev=removedHead.prev;
	    }

        invalidateCursors();
        return oldSize-this.size;
    }

	public IntRangeNode insert(int value) {
		return insert(value, value);
	}

	public int delete(int value) {
		return remove(value, value);
	}

	public int ordinalOfValue(int value) {
		int ord=0;
		for (IntRangeNode node=head;node!=null;ord+=node.size(),node=node.next)
			if (IntRangeNode.contains(node, value))
				return ord+(value-node.first);
		return -1;
	}

	/**
	 * Returns the ordinal of value if it is in the set, or else the ordinal of the largest stored
	 * value below it. Returns -1 when nothing lies at or below value. Example: with {1..3, 7..8},
	 * 5 gives 2 and 7 gives 3.
	 */
	public int ordinalOfLowerBound(int value) {
		int ord=-1;
		for (IntRangeNode node=head;node!=null;ord+=node.size(),node=node.next) {
			if (IntRangeNode.contains(node, value))
				return ord+(value-node.first)+1;
			if (node.first>value)
				break;
		}
		return ord;
	}

	/**
	 * Maps a 0-based position across all stored values back to the value itself. Example: with
	 * {1..3, 7..8}, ordinal 3 gives 7. Out of range gives -1.
	 */
	public int valueAtOrdinal(int ord) {
		int count=0;
		for (IntRangeNode node=head;node!=null;count+=node.size(),node=node.next)
			if (ord<count+node.size())
				return node.first+ord-count;
		return -1;
	}

	public boolean contains(int value) {
		return rangeContaining(value)!=null;
	}

	/**
	 * Cursor over stored values by ordinal. baseOrdinal is the ordinal of currentRange.first, and
	 * position is an ordinal within 0..size-1.
	 */
	public class SetCursor extends BasicCursor {
		public IntRangeNode currentRange;
		private int baseOrdinal;

		/**
		 * Resets the cursor to the first range of the set.
		 */
		@Override
		protected void invalidate() {
			position=0;
			baseOrdinal=0;
			currentRange=head;
		}

		@Override
		public int getStart() {
			return 0;
		}

		@Override
		public int getEnd() {
			return size;
		}

		@Override
        public boolean moveToPosition(int ord) {
            // After this guard the check below is always true, so the final else branch is never
            // reached.
            if (ord<0||ord>=size)
                return false;
            if (ord>=-1&&ord<size) {
	            int dir=Integer.signum(ord-position);
	            if (dir==0)
		            return true;
	            // position is cleared first, so a search that runs off either end returns false
	            // instead of reporting the old position.
	            position=-1; // stays negative unless a range holding ord is found
	            if (currentRange==null) {
		            // restart the search from the first range
		            dir=1;
		            currentRange=head;
		            baseOrdinal=0;
	            }
	            if (dir>0) {
		            do {
			            if (baseOrdinal<=ord && ord<baseOrdinal+currentRange.size()) {
				            position = ord;
				            break;
			            }
			            moveToNextRange();
		            } while (currentRange!=null);
	            } else { // dir<0
		            do {
			            if (baseOrdinal<=ord&&ord<baseOrdinal+currentRange.size()) {
				            position=ord;
				            break;
			            }
			            moveToPrevRange();
		            } while (currentRange!=null);
	            }
	            return position>=0;
            } else
                return false;
        }

		public int getValue() {
			if (currentRange==null)
				throw new NoSuchElementException();
			if (position<0)
				throw new NoSuchElementException();
			return currentRange.first+position-baseOrdinal;
		}

		/**
		 * Moves to the last range whose gap ordinal (first - baseOrdinal - value) is at most ord.
		 * It returns baseOrdinal, which may correspond to the following range or to the end.
		 */
		public int moveToComplementaryOrdinal(int value, int ord) {
			if (size>0) {
				// move backwards while the complementary ordinal is too large
				while (getComplementaryOrdinal(value)>ord&&moveToPrevRange()) ;
				// move forwards while the complementary ordinal is not larger
				while (getComplementaryOrdinal(value)<=ord&&moveToNextRange()) ;
			}
			return baseOrdinal;
		}

		private int getComplementaryOrdinal(int value) {
			// A cursor past the end reports MAX_VALUE, which stops the forward scan.
			return currentRange==null?Integer.MAX_VALUE:currentRange.first-baseOrdinal-value;
		}

		/**
		 * Moves the cursor to the range containing the range (first, last). Returns false if no such range was found,
		 * the cursor may have moved while searching.
		 */
		public boolean moveToRangeContaining(int first, int last) {
			int direction=0; // 1 forward, -1 backward, 0 not moved yet
			while (currentRange!=null) {
				if (IntRangeNode.contains(currentRange, first, last)) {
					position=baseOrdinal+first-currentRange.first;
					return true;
				}
				if (direction>=0&&first>currentRange.last) {
					moveToNextRange();
					direction=1;
				} else if (direction<=0&&last<currentRange.first) {
					direction=-1;
					moveToPrevRange();
				} else
					break;
			}
			return false;
		}

		/**
		 * Moves the cursor to the gap between stored ranges that contains the range (first, last); the cursor then
		 * stands on the range after the gap, or past the end. Returns false if no such gap was found,
		 * the cursor may have moved while searching.
		 */
		public boolean moveToComplementaryRangeContaining(int first, int last) {
			int direction=0; // 1 forward, -1 backward, 0 not moved yet
			if (currentRange==null&&baseOrdinal==0)
				currentRange=head; // a cursor not yet moved starts at the first range
			while (true) {
				IntRangeNode previous=currentRange==null?tail:currentRange.prev;
				boolean afterPrevious=previous==null||first>previous.last;
				boolean beforeCurrent=currentRange==null||last<currentRange.first;
				if (afterPrevious&&beforeCurrent) {
					position=baseOrdinal;
					return true;
				}
				if (direction>=0&&!beforeCurrent&&first>currentRange.last) {
					moveToNextRange();
					direction=1;
				} else if (direction<=0&&!afterPrevious&&last<previous.first) {
					direction=-1;
					moveToPrevRange();
				} else
					break;
			}
			return false;
		}

		/**
		 * Moves the cursor to the range containing the value. Returns false if no such range was found.
		 */
		public boolean moveToRangeContaining(final int value) {
			return moveToRangeContaining(value, value);
		}

		/**
		 * Moves the cursor one node into positive direction
		 */
		public boolean moveToNextRange() {
			if (currentRange==null)
				return false;
			baseOrdinal+=currentRange.size();
			currentRange=currentRange.next;
			position=baseOrdinal;
			return true;
		}

		/**
		 * Moves the cursor one node into negative direction
		 */
		public boolean moveToPrevRange() {
			// A cursor past the end re-enters at the tail, which only works if baseOrdinal still
			// equals size.
			if (currentRange==null) {
				// recalculate baseOrdinal and check whether to move to tail
				currentRange=head;
				if (baseOrdinal>0) {
					currentRange=tail;
					if (currentRange!=null)
						baseOrdinal-=currentRange.size();
				} else
					baseOrdinal=0;
				position=baseOrdinal;
				return true;
			}
			if (currentRange!=head) {
				currentRange=currentRange.prev;
				// Subtracting the size of the new current range keeps baseOrdinal equal to the sum
				// of the sizes of the ranges before it.
				baseOrdinal-=currentRange.size();
				position=baseOrdinal;
				return true;
			}
			return false;
		}

	}

	/**
	 * Returns the number of values in this set.
	 */
	public int setSize() {
		return size;
	}

	@Override
	public int size() {
		return nodeCount;
	}

	@NonNull
    @Override
    public Object[] toArray() {
        // Holds one slot per range node, not per value.
        final Object[] arr=new Object[nodeCount];
		int i=0;
		for (Iterator<IntRange> iter=iterator();iter.hasNext();i++)
	        arr[i]=iter.next();
		for (;i<arr.length;i++)
			arr[i]=null;
        return arr;
    }

    @Override
	@NonNull
    public <T> T[] toArray(@NonNull T[] a) {
		if (a.length<nodeCount)
			//noinspection unchecked
			a=(T[])Array.newInstance(a.getClass().getComponentType(), nodeCount);
		int i=0;
		for (Iterator<IntRange> iter=iterator();iter.hasNext();i++)
			//noinspection unchecked
			a[i]=(T)iter.next();
		for (;i<a.length;i++)
			a[i]=null;
		return a;
    }

    @Override
    public boolean add(IntRange range) {
		// insert never returns null, so add always reports a change, even when the range was
		// already present.
		return insert(range.first, range.last)!=null;
    }

    @Override
    public boolean addAll(@NonNull java.util.Collection<? extends IntRange> ranges) {
		boolean modified=false;
		for (IntRange range : ranges)
			modified|=add(range);
		return modified;
    }

    @Override
    public void clear() {
		head=tail=null;
		size=nodeCount=0;
		invalidateCursors();
    }

    @Override
    public boolean contains(Object obj) {
	    // A range must lie inside a single stored node to count as contained. Integers are looked
	    // up by their value.
	    if (obj instanceof IntRange) {
		    IntRange range=(IntRange)obj;
		    return rangeContaining(range.first, range.last) != null;
	    } else if (obj instanceof Integer)
		    return rangeContaining((Integer)obj)!=null;
	    return false;
    }

    @Override
    public boolean containsAll(@NonNull java.util.Collection<?> c) {
	    for (Object obj : c)
		    if (!contains(obj))
			    return false;
	    return true;
    }

    @Override
    public boolean isEmpty() {
        return size==0;
    }

	/**
	 * Unlinks a node, updates both counters and resets open cursors.
	 */
	private void remove(IntRangeNode node) {
		unlink(node);
		size-=node.size();
		nodeCount--;
		invalidateCursors();
	}

    @Override
    protected SetCursor newCursor() {
	    return new SetCursor();
    }

	/**
	 * References from other_ to this. Invalidates cursors of other_.
	 * @param other_ data provider
	 */
	public void moveDataFrom(SparseIntRangeSet other_) {
		// Moving data into itself would clear the set, so it is ignored.
		if (other_==this)
			return;
		// Takes over the node chain without copying it. Afterwards the other set is empty, and all
		// cursors of both sets are reset.
		head=other_.head;
		tail=other_.tail;
		size=other_.size;
		nodeCount=other_.nodeCount;
		other_.head=other_.tail=null;
		other_.size=other_.nodeCount=0;
		other_.invalidateCursors();
		invalidateCursors();
	}

	@NonNull
    @Override
    public Iterator<IntRange> iterator() {
	    return new Iterator<IntRange>() {
			private IntRangeNode last=null, current=head;

		    @Override
		    public boolean hasNext() {
			    return current!=null;
		    }

		    @Override
		    public IntRange next() {
			    if (current==null)
				    throw new NoSuchElementException();
			    last=current;
			    current=current.next;
			    return last;
		    }

		    @Override
		    public void remove() {
			    // Calling this twice after one next() would unlink the same node twice and
			    // miscount both counters.
			    if (last==null)
				    throw new NoSuchElementException();
			    SparseIntRangeSet.this.remove(last);
		    }
	    };
    }

    @Override
    public boolean remove(Object o) {
	    if (o instanceof IntRange) {
		    IntRange range=(IntRange)o;
			// Reports a change only if at least one value was actually removed.
			return remove(range.first, range.last)>0;
	    }
	    return false;
    }

    @Override
    public boolean removeAll(@NonNull java.util.Collection<?> range) {
	    boolean modified=false;
	    for (Object obj : range)
		    modified|=remove(obj);
	    return modified;
    }

    @Override
    public boolean retainAll(@NonNull java.util.Collection<?> range) {
		throw new UnsupportedOperationException();
    }

	private void unlink(IntRangeNode node) {
		// valid head/tail anchor
		if (node==head)
			head=head.next;
		if (node==tail)
			tail=tail.prev;
		// valid back link
		if (node.prev!=null)
			node.prev.next=node.next;
		if (node.next!=null)
			node.next.prev=node.prev;
		// invalid outgoing links
		node.prev=null;
		node.next=null;
	}

	private void append(IntRangeNode node, IntRangeNode newNode) {
		// valid back link
		if (node.next!=null)
			node.next.prev=newNode;
		newNode.next=node.next;
		newNode.prev=node;
		node.next=newNode;
		// optional valid tail anchor
		if (node==tail)
			tail=newNode;
	}

	private void prepend(IntRangeNode newNode, IntRangeNode node) {
		// valid back link
		newNode.prev=node.prev;
		newNode.next=node;
		if (newNode.prev!=null)
			newNode.prev.next=newNode;
		// optional valid head anchor
		node.prev=newNode;
		if (node==head)
			head=newNode;
	}
}
