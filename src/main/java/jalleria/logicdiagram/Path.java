package jalleria.logicdiagram;

// This class holds one path on the logic diagram (could be one pin of many from one peripheral or port).

public class Path
{
  private int id;                         // id of corresponding peripheral (not port id).
  /**
   * There is room for six coordinates, and a seventh add throws. LogicDiagram adds at most five,
   * so the slot after the last is always null.
   */
  private Coordinate[] coordinates = new Coordinate[6];
  private int addIndex = 0;               // index used to add the coordinates.

  // Constructor

  Path(int id)
  {
    this.id = id;
  }

  // Method to get Id.

  int getId()
  {
    return id;
  }

  // Method to add a new coordinate.

  void add(int type, int value)
  {
    coordinates[addIndex] = new Coordinate(type, value);
    addIndex++;
  }

  /**
   * Returns null for an unfilled slot. Readers use that null to end their loops.
   */
  Coordinate get(int index)
  {
    return coordinates[index];
  }
}
