package jalleria.logicdiagram;

/**
 * This class is used by Peripheral to define the lines on
 * the logic diagram (i.e lines connecting pins on peripherals to pins on
 * the 8051 ports).
 * Specifically, objects of this class are returned by the
 * getLogicDiagramInterfaces() method of Peripheral.
 */

public class LogicDiagramInterface
{
  /**
   * LogicDiagram uses this value directly as an absolute y pixel, both for the line start and for
   * the routing tests.
   */
  public int peripheralPin;   // peripheral pin connecting to 8051 port.
  public int portNumber;      // port number (0-3) of 8051 port connecting to peripheral pin.
  public int pinNumber;       // pin number (0-7) of 8051 port connecting to peripheral pin.
}
