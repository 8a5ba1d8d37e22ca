package jalleria.logicdiagram;

// As opposed to the Coordinate object, this is an actual point on the screen; it extends Element, which carries the id and enabled state.

class Point extends Element
{
  /**
   * These are pixel positions in the drawing panel, used directly by drawLine and fillRect.
   */
  int x;
  int y;

  Point(int id, int x, int y)
  {
    super(id);
    this.x = x;
    this.y = y;
  }
}
