/*
 * Pairs a type code, one of the eight constants 0 to 7 below, with an int value for that type.
 */
package jalleria.logicdiagram;

class Coordinate
{		
	final static int RIGHT_PERIPHERAL = 0;
	final static int LEFT_PERIPHERAL = 1;
	
	final static int RIGHT_PORT = 2;
	final static int LEFT_PORT = 3;
	
	final static int TOP_CHANNEL = 4;
	final static int LEFT_CHANNEL = 5;	
	final static int BOTTOM_CHANNEL = 6;	
	final static int RIGHT_CHANNEL = 7;	
	
	int type, value;
		
	Coordinate(int type, int value)
	{
		this.type = type;
		this.value = value;
	}		
}
