package jalleria.logicdiagram;

import jalleria.Gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

// This class draws the logic diagram itself (all 3 images of it). It gets the images, paths (line segments) and dots from the LogicDiagram object.
// It can also enable all or some line segments and dots.

class LogicDiagramGraphics extends JPanel
{
  private BufferedImage logicDiagramImageLeft;
  private BufferedImage logicDiagramImageCentre;
  private BufferedImage logicDiagramImageRight;
  private int leftPortPinsX;
  private int rightPortPinsX;
  private int leftPeripheralsX;
  private int rightPeripheralsX;
  private ArrayList lineSegments = new ArrayList(); // all line segments for all peripherals.
  private Dots dots;

  // Constructor

  LogicDiagramGraphics(BufferedImage logicDiagramImageLeft, BufferedImage logicDiagramImageCentre, BufferedImage logicDiagramImageRight, int leftPortPinsX, int rightPeripheralsX, ArrayList allPaths, Dots dots)
  {
    this.logicDiagramImageLeft = logicDiagramImageLeft;
    this.logicDiagramImageCentre = logicDiagramImageCentre;
    this.logicDiagramImageRight = logicDiagramImageRight;
    this.leftPortPinsX = leftPortPinsX;
    // The right port pins are on the right edge of the centre image.
    this.rightPortPinsX = leftPortPinsX + logicDiagramImageCentre.getWidth();
    // The left image is drawn at x 0, so its width is the x where left peripheral lines start.
    leftPeripheralsX = logicDiagramImageLeft.getWidth();
    this.rightPeripheralsX = rightPeripheralsX;
    this.dots = dots;

    generateLineSegments(allPaths);

    setBackground(Color.WHITE);
    // The width adds a 20-pixel margin past the right image. The height comes from the right image
    // alone.
    Gui.setSize(this, new Dimension(rightPeripheralsX + logicDiagramImageRight.getWidth() + 20, logicDiagramImageRight.getHeight()));
  }

  // This method superimposes the logic diagram portions of the images.
  // Note that the layout is left peripherals|lineSegments|8051 ports|lineSegments|right peripherals.

  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);      // clear the usual way

    // Only black pixels are copied, so every other colour shows the white background.
    for (int y=0; y<logicDiagramImageLeft.getHeight(); y++)      // paint in the graphics image
    {
        for (int x=0; x<logicDiagramImageLeft.getWidth(); x++)
        {
            if (logicDiagramImageLeft.getRGB(x,y) == Color.BLACK.getRGB()) g.drawLine(x,y,x,y);  // paint everything of color black
        }
    }

    for (int y=0; y<logicDiagramImageCentre.getHeight(); y++)  // paint in the graphics image
    {
        for (int x=0; x<logicDiagramImageCentre.getWidth(); x++)
        {
            if (logicDiagramImageCentre.getRGB(x,y) == Color.BLACK.getRGB()) g.drawLine(x + leftPortPinsX,y,x + leftPortPinsX,y);  // paint everything of color black
        }
    }

    for (int y=0; y<logicDiagramImageRight.getHeight(); y++)  // paint in the graphics image
    {
        for (int x=0; x<logicDiagramImageRight.getWidth(); x++)
        {
            if (logicDiagramImageRight.getRGB(x,y) == Color.BLACK.getRGB()) g.drawLine(x + rightPeripheralsX,y,x + rightPeripheralsX,y);  // paint everything of color black
        }
    }

    // Disabled items are drawn first, so enabled black lines and dots cover grey ones where they
    // overlap.
    drawLineSegments(false, g);  // then paint lines (first pass of two: disabled line segments drawn first in light gray).
    drawLineSegments(true, g);   // then paint lines (second pass of two: enabled line segments drawn in black).
    drawDots(false, g);          // first draw the disabled (light grey) dots.
    drawDots(true, g);           // then the enabled (black) dots.
  }

  // Method to enable or disable the line segments/dots for the peripheral with the specified id.

  void enable(boolean enabled, int id)
  {
    for (int i=0;i<lineSegments.size();i++)
    {
      LineSegment lineSegment = (LineSegment)lineSegments.get(i);
      lineSegment.enable(enabled, id);
    }

    // Enable corresponding dots.

    dots.enableDots(enabled, id);
  }

  // Method to enable or disable all line segments/dots.

  void enableAll(boolean enabled)
  {
    for (int i=0;i<lineSegments.size();i++)
    {
      LineSegment lineSegment = (LineSegment)lineSegments.get(i);
      lineSegment.enable(enabled);
    }

    // Enable corresponding dots.

    dots.enableDots(enabled);
  }

  // Method to draw line segments that are either enabled or disabled (black or grey)

  private void drawLineSegments(boolean enabled, Graphics g)
  {
    if (enabled) g.setColor(Color.BLACK);
    else g.setColor(Color.LIGHT_GRAY);

    for (int i=0;i<lineSegments.size();i++)   // for each line segment
    {
      LineSegment lineSegment = (LineSegment)lineSegments.get(i);

      if (lineSegment.isEnabled() == enabled)
      {
        Point point1 = lineSegment.getPoint(0);

        for (int j=1;j<lineSegment.getSize();j++)   // for each point in the line segment
        {
          Point point2 = lineSegment.getPoint(j);

          g.drawLine(point1.x, point1.y, point2.x, point2.y);

          point1 = point2;                                         // for the next line, this point will be used as the start coordinate.
        }
      }
    }
  }

  // Method to draw dots enabled or disabled (black or grey)

  private void drawDots(boolean enabled, Graphics g)
  {
    if (enabled) g.setColor(Color.BLACK);
    else g.setColor(Color.LIGHT_GRAY);

    int numberOfDots;
    int start;
    int end;
    int pin;

    for (pin = 0;pin<32;pin++)              // for each pin
    {
      numberOfDots = dots.getNumberOfDots(pin);

      // With no dots, end is at or below start in either branch, so nothing is drawn for that pin.
      if (pin < 16)
      {
        start = 0;
        end = numberOfDots - 1;             // the last dot on pins 0 to 15 is not drawn.
      }
      else
      {
        start = 1;
        end = numberOfDots;                 // the first dot on pins 16 to 31 is not drawn.
      }

      for (int i=start;i<end;i++)   // for each dot associated with the current pin
      {
        Point dot = dots.getDot(pin, i);

        if (dot.isEnabled() == enabled)
        {
          // Draws a 3x3 square centred on the dot.
          g.fillRect(dot.x - 1, dot.y - 1, 3, 3);
        }
      }
    }
  }

  // Method to determine and store the individual line segments from the paths (coordinates).

  private void generateLineSegments(ArrayList allPaths)
  {
    Coordinate coordinate; // this is a reference to an array element (of the paths array).

    // x and y carry over between elements. Each element changes only one of them, so consecutive
    // points form right-angle steps.
    int x = 0;
    int y = 0;

    for (int i=0;i<allPaths.size();i++)     // for each peripheral/port in the logic diagram
    {
      Path[] peripheralPaths = (Path[])allPaths.get(i);  // get all paths for one peripheral

      for (int j=0;j<peripheralPaths.length;j++)       // for each pin in the peripheral/port
      {
        // There is one polyline per path, and it keeps the peripheral id so enable(enabled, id)
        // can find it.
        LineSegment lineSegment = new LineSegment(peripheralPaths[j].getId());    // all line segments associated with one pin.
        int index = 0;

        while ((coordinate = peripheralPaths[j].get(index)) != null)
        {
          if ((coordinate.type == Coordinate.LEFT_PERIPHERAL) || (coordinate.type == Coordinate.RIGHT_PERIPHERAL))  // starting coordinates = horizontal line segment, second coordinate is a y value.
          {
            if (coordinate.type == Coordinate.LEFT_PERIPHERAL)  // left-hand peripheral
            {
              x = leftPeripheralsX;
            }
            else                       // right-hand peripheral
            {
              x = rightPeripheralsX;
            }

            y = coordinate.value;
          }
          else if ((coordinate.type == Coordinate.BOTTOM_CHANNEL) || (coordinate.type == Coordinate.TOP_CHANNEL))    // vertical line segment, second coordinate is a y value.
          {
            y = coordinate.value;
          }
          else if ((coordinate.type == Coordinate.LEFT_CHANNEL) || (coordinate.type == Coordinate.RIGHT_CHANNEL))    // horizontal line segment, second coordinate is an x value.
          {
            x = coordinate.value;
          }
          else    // type is 2 or 3 = final horizontal line segment, second coordinate is a y value.
          {
            // The last element adds two points: one at the lane x, then one at the port pin edge,
            // which completes the final horizontal. For example, types 1, 5 and 3 give the points
            // (leftPeripheralsX,y0), (lane,y0), (lane,y), (leftPortPinsX,y).
            y = coordinate.value;      // y is always there!

            lineSegment.addPoint(x, y);
            if (coordinate.type == Coordinate.LEFT_PORT) x = leftPortPinsX;
            else x = rightPortPinsX;
          }

          lineSegment.addPoint(x, y);
          index++;
        }

        lineSegments.add(lineSegment);  // add the line segment to the list of line segments (used for enabling, disabling and drawing).
      }
    }
  }
}
