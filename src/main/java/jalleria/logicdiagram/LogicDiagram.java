package jalleria.logicdiagram;

import jalleria.Peripheral;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

/**
 * Routes a line from every peripheral pin to its 8051 port pin. Each line gets its own lane, so
 * lines never share an x or y coordinate, and the lane counts decide where the three images go.
 */
public class LogicDiagram
{
  private final static int PORT_PIN_STEP = 15;
  private final static int HORIZONTAL_STEP = 6;
  private final static int VERTICAL_STEP = 20;
  private final static int FIRST_TOP = 278;
  private final static int FIRST_BOTTOM = 577;
  private BufferedImage logicDiagramImageLeft;
  private BufferedImage logicDiagramImageCentre;
  private BufferedImage logicDiagramImageRight;
  /**
   * Indexed by port number 0-3, this is the y of pin 0. Each higher pin is PORT_PIN_STEP pixels
   * up, e.g. port 1 pin 3 is 536 - 3*15 = 491.
   */
  private int[] portsBaseY = { 401, 536, 536, 401 };
  private ArrayList allPaths = new ArrayList();
  private Dots dots = new Dots();
  private int numberOfTopPathsUsed = 0;
  private int numberOfLeftPathsUsed = 0;
  private int numberOfBottomPathsUsed = 0;
  private int numberOfRightPathsUsed = 0;
  private int centreImageOffset;
  private int rightImageOffset;
  private LogicDiagramFrame logicDiagramFrame;
  private Peripheral[] peripherals;
  private LogicDiagramGraphics graphics;

  // Constructor

  public LogicDiagram(Peripheral[] peripherals)
  {
    this.peripherals = peripherals;
    try
    {
      URL imageURL = getClass().getClassLoader().getResource("jalleria/logicdiagram/logicDiagramLeft.bmp");
      logicDiagramImageLeft = javax.imageio.ImageIO.read(imageURL);
      imageURL = getClass().getClassLoader().getResource("jalleria/logicdiagram/logicDiagramCentre.bmp");
      logicDiagramImageCentre = javax.imageio.ImageIO.read(imageURL);
      imageURL = getClass().getClassLoader().getResource("jalleria/logicdiagram/logicDiagramRight.bmp");
      logicDiagramImageRight = javax.imageio.ImageIO.read(imageURL);
    }
    catch (Exception ex)
    {
    }

    // Generate a set of relative paths (let's not call them line segments yet) for each peripheral.

    for (int i=0;i<peripherals.length;i++)
    {
      // The array index becomes the id on this peripheral's paths and dots, and enable(enabled,
      // id) matches on it. All relative paths must exist before generateAbsolutePaths runs,
      // because the offsets depend on the final lane counts. fixDots needs those offsets, so it
      // comes after that.
      allPaths.add(generateRelativePaths(peripherals[i], i));  // calculate the paths (line segments) relative to the peripherals or the ports, tagged with the peripheral id.
    }

    // Generate the absolute paths given the relative ones above.

    generateAbsolutePaths();       // calculate the paths based on an offset of 6 pixels per path. This is so lines don't all end up at the same x coordinate

    // Fix the dots.

    fixDots();

    // Initialise the graphics.

    graphics = new LogicDiagramGraphics(logicDiagramImageLeft, logicDiagramImageCentre, logicDiagramImageRight, centreImageOffset, rightImageOffset, allPaths, dots);

    // Create the frame

    logicDiagramFrame = new LogicDiagramFrame(this);
    logicDiagramFrame.setVisible(true);
  }

 // Method for other modules to show the logic diagram.

  public void show()
  {
    logicDiagramFrame.setVisible(true);
  }

  // Method for other classes in this package to access the peripherals.

  Peripheral[] getPeripherals()
  {
    return peripherals;
  }

  // Method for other classes in this package to access the graphics object of the logic diagram.

  LogicDiagramGraphics getGraphics()
  {
    return graphics;
  }

  // Method for other classes in this package to refresh the logic diagram.

  void refresh()
  {
    graphics.repaint();
  }

  // Method to enable the paths pertaining to a particular peripheral.

  void enable(boolean enabled, int id)
  {
    graphics.enable(enabled, id);
  }

  // Method to enable all paths.

  void enableAll(boolean enabled)
  {
    graphics.enableAll(enabled);
  }

  // Method to fix the location of the dots for every pin of every port.

  private void fixDots()
  {
    for (int port=0;port<=3;port++)
    {
      for (int pin=0;pin<=7;pin++)
      {
        int offset;
        // Ports 0 and 1 are on the left edge of the centre image, and ports 2 and 3 are on the
        // right image side.
        if (port < 2) offset = centreImageOffset;
        else offset = rightImageOffset;

        dots.fixDots(port, pin, offset, HORIZONTAL_STEP);
      }
    }
  }

  // Method to determine the absolute paths from the relative paths above.
  // The reason this is done as a separate process to the generation of the
  // relative paths is that you need to know the image offset (the length of the peripherals).

  private void generateAbsolutePaths()
  {
    // Between two images there is one 6-pixel lane per path plus a 5-pixel gap. For example, 10
    // left lanes and a 200-pixel-wide left image give 60 + 200 + 5 = 265.
    centreImageOffset  = numberOfLeftPathsUsed * HORIZONTAL_STEP  + logicDiagramImageLeft.getWidth()   + 5;
    rightImageOffset   = numberOfRightPathsUsed * HORIZONTAL_STEP + centreImageOffset + logicDiagramImageCentre.getWidth() + 5;

    for (int i=0;i<allPaths.size();i++)
    {
      Path[] paths = (Path[])allPaths.get(i); // get the set of paths (line segments) for each peripheral or port

      for (int j=0;j<paths.length;j++)
      {
        // The loop stops at the first empty slot. At most 5 of the 6 slots are ever filled, so it
        // always ends. Types 2 and 3 already hold absolute y values and are left unchanged.
        Coordinate coordinate = paths[j].get(1); // the first coordinate is the start at the peripheral, which is already absolute.
        int  index = 2;                         // index to retrieve the next coordinate.

        while (coordinate != null)
        {
          if (coordinate.type == Coordinate.BOTTOM_CHANNEL) // bottom
          {
            // Bottom lane n sits n*20 below FIRST_BOTTOM, e.g. lane 2 is at y 617. Top lanes
            // mirror this upward from FIRST_TOP.
            coordinate.value = (FIRST_BOTTOM + (coordinate.value * VERTICAL_STEP));
          }
          else if (coordinate.type == Coordinate.TOP_CHANNEL) // top
          {
            coordinate.value = (FIRST_TOP - (coordinate.value * VERTICAL_STEP));
          }
          else if (coordinate.type == Coordinate.LEFT_CHANNEL) //left horizontal
          {
            // The highest left lane lands exactly at left image width + 5, and lane 1 lands 6
            // pixels before the centre image.
            coordinate.value = (centreImageOffset - (coordinate.value * HORIZONTAL_STEP));
          }
          else if (coordinate.type == Coordinate.RIGHT_CHANNEL) //right horizontal
          {
            // The highest right lane lands at centreImageOffset + centre width + 5, just past the
            // centre image.
            coordinate.value = (rightImageOffset - (coordinate.value * HORIZONTAL_STEP));
          }
          coordinate = paths[j].get(index);  // get the next coordinate (relative path element)
          index++;
        }
      }
    }
  }

  // Method to generate line segments for a Peripheral or port

  private Path[] generateRelativePaths(Peripheral peripheral, int id)
  {
    // Builds one path per interface, holding lane numbers instead of pixels. The lane counters are
    // shared by all peripherals, so lanes number from 1 in call order and are never reused.
    LogicDiagramInterface[] interfaces = peripheral.getLogicDiagramInterfaces();
    Path[] paths = new Path[interfaces.length];
    int portStartSimLinePosition;  // determine whether the start of the line will be on the right-hand or left-hand side of the port or peripheral.

    // Type 1 starts at the right edge of a left-side peripheral, and type 0 at the left edge of a
    // right-side one.
    if (peripheral.isOnLogicDiagramLeft()) portStartSimLinePosition = Coordinate.LEFT_PERIPHERAL;  // right
    else portStartSimLinePosition = Coordinate.RIGHT_PERIPHERAL;                                  // left

    for (int i=0;i<interfaces.length;i++)  // for every pin on this peripheral
    {
      paths[i] = new Path(id);

      paths[i].add(portStartSimLinePosition, interfaces[i].peripheralPin); // first element - horizontal line from left or right of port or peripheral (depending where it is)

      if (peripheral.isOnLogicDiagramLeft())
      {
        if (interfaces[i].portNumber < 2)  // left-hand ports can go in one straight line.
        {
          numberOfLeftPathsUsed++;
          paths[i].add(Coordinate.LEFT_CHANNEL, numberOfLeftPathsUsed); // second element is a vertical line.
        }
        else  // right-hand port on the left side might need two lines
        {
          // Pins whose y falls within the 8051 symbol's height detour through a left lane and then
          // a top or bottom lane. Other pins go straight across to a right lane.
          if (isInLineWith8051Symbol(interfaces[i].peripheralPin))   // for those peripheral pins not in line with the 8051 symbol, straight lines are called for.
          {
            numberOfLeftPathsUsed++;
            paths[i].add(Coordinate.LEFT_CHANNEL, numberOfLeftPathsUsed); // second element is a vertical line.
            if (isInTopHalf(interfaces[i].peripheralPin))
            {
              numberOfTopPathsUsed++;
              paths[i].add(Coordinate.TOP_CHANNEL, numberOfTopPathsUsed); // third element is a vertical line going up.
            }
            else
            {
              numberOfBottomPathsUsed++;
              paths[i].add(Coordinate.BOTTOM_CHANNEL, numberOfBottomPathsUsed); // third element is a vertical line going down.
            }
          }

          // Every route to port 2 or 3 ends in a right lane, and that lane's number becomes the
          // dot's x.
          numberOfRightPathsUsed++;
          paths[i].add(Coordinate.RIGHT_CHANNEL, numberOfRightPathsUsed); // final vertical line.
        }
      }
      else
      {
        if (interfaces[i].portNumber > 1)  // right-hand ports on the right side can go in one straight line.
        {
          numberOfRightPathsUsed++;
          paths[i].add(Coordinate.RIGHT_CHANNEL, numberOfRightPathsUsed); // second element is a vertical line.
        }
        else // left-hand port on the right side might need three lines
        {
          if (isInLineWith8051Symbol(interfaces[i].peripheralPin))
          {
            numberOfRightPathsUsed++;
            paths[i].add(Coordinate.RIGHT_CHANNEL, numberOfRightPathsUsed); // second element is a vertical line.
            if (isInTopHalf(interfaces[i].peripheralPin))
            {
              numberOfTopPathsUsed++;
              paths[i].add(Coordinate.TOP_CHANNEL, numberOfTopPathsUsed); // third element is a vertical line going up.
            }
            else
            {
              numberOfBottomPathsUsed++;
              paths[i].add(Coordinate.BOTTOM_CHANNEL, numberOfBottomPathsUsed); // third element is a vertical line going down.
            }
          }

          numberOfLeftPathsUsed++;
          paths[i].add(Coordinate.LEFT_CHANNEL, numberOfLeftPathsUsed); // final vertical line.
        }
      }

      // This is the absolute y where the final horizontal reaches the port pin.
      int y = portsBaseY[interfaces[i].portNumber] - (interfaces[i].pinNumber * PORT_PIN_STEP);   // calculate the y coordinate final vertical line for the relative paths.

      int portLeftOrRight;

      if (interfaces[i].portNumber > 1)
      {
        portLeftOrRight = Coordinate.RIGHT_PORT;                                            // value of 2 means that it's ports 2 and 3 - to go on the right of the screen (absolute coordinates).
        // The dot stores the current counter value, which is the lane just given to this path's
        // final vertical. fixDots turns it into pixels later.
        dots.addDot(id, interfaces[i].portNumber, interfaces[i].pinNumber, numberOfRightPathsUsed, y);  // add new dot at x coordinate of the final vertical line and y coordinate of relative path.
      }
      else
      {
        portLeftOrRight = Coordinate.LEFT_PORT;                                            // value of 3 means that it's ports 0 and 1 - to go on the left of the screen (absolute coordinates).
        dots.addDot(id, interfaces[i].portNumber, interfaces[i].pinNumber, numberOfLeftPathsUsed, y); // add new dot at x coordinate of the final vertical line and y coordinate of relative path
      }

      // The last element's value is an absolute y. Type 2 ends at the right edge of the centre
      // image, and type 3 at its left edge.
      paths[i].add(portLeftOrRight, y);
    }

    return paths;
  }

  private boolean isInLineWith8051Symbol(int y)
  {
    // This is an exclusive pixel range, so only y values 284 to 571 count.
    return ((y > 283) && (y < 572));
  }

  private boolean isInTopHalf(int y)
  {
    // Anything above y 411 (port 0 pin 0 plus 10) is routed through a top lane.
    return y < portsBaseY[0] + 10;
  }
}
