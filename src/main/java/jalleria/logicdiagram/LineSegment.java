/*
 * A line made of points that all carry the segment's own id, kept in insertion order and read back
 * by index.
 */
package jalleria.logicdiagram;

import java.util.ArrayList;

class LineSegment extends Element
{
	LineSegment(int id)
	{
		super(id);
	}

	private ArrayList points = new ArrayList();

	void addPoint(int x, int y)
	{
		points.add(new Point(getId(), x, y));
	}

	Point getPoint(int index)
	{
		return (Point)points.get(index);
	}

	int getSize()
	{
		return points.size();
	}
}
