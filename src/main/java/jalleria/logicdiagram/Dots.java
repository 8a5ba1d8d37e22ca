/*
 * Keeps dot points in 32 lists, one per port pin at index portNumber * 8 + pinNumber; for example,
 * port 2 pin 5 is index 21. A pin's list is created on its first addDot, and a pin without a list
 * reads as zero dots.
 */
package jalleria.logicdiagram;

import java.util.ArrayList;

public class Dots
{
	private ArrayList[] dots = new ArrayList[32];

	void addDot(int id, int portNumber, int pinNumber, int x, int y)
	{
		int index = portNumber * 8 + pinNumber;

		if (dots[index] == null)
			dots[index] = new ArrayList();

		dots[index].add(new Point(id, x, y));
	}

	/**
	 * Rewrites each dot's x in place as offset - x * step; for example, offset 100, step 10 and x
	 * 3 give 70. A second call remaps the already changed values.
	 */
	void fixDots(int portNumber, int pinNumber, int offset, int step)
	{
		int numberOfDots = getNumberOfDots(portNumber, pinNumber);

		Point p;

		for (int i = 0; i < numberOfDots; i++)
		{
			p = getDot(portNumber, pinNumber, i);

			if (p != null)
				p.x = offset - (p.x * step);
		}
	}

	/**
	 * Walks all 32 pins but changes only dots whose id matches.
	 */
	void enableDots(boolean b, int id) // b: true is enable
	{
		Point p;
		int numberOfDots;

		for (int pin = 0; pin < 32; pin++)
		{
			numberOfDots = getNumberOfDots(pin);

			for (int i = 0; i < numberOfDots; i++)
			{
				p = getDot(pin, i);

				if (p.getId() == id)
					p.enable(b);
			}
		}
	}

	void enableDots(boolean b) // b: true is enable
	{
		Point p;
		int numberOfDots;

		for (int pin = 0; pin < 32; pin++)
		{
			numberOfDots = getNumberOfDots(pin);

			for (int i = 0; i < numberOfDots; i++)
			{
				p = getDot(pin, i);
				p.enable(b);
			}
		}
	}

	Point getDot(int portNumber, int pinNumber, int dotNumber)
	{
		int i = portNumber * 8 + pinNumber;
		return getDot(i, dotNumber);
	}

	Point getDot(int pin, int dotNumber)
	{
		// A pin that never received a dot has no list yet, so null is returned.
		if (dots[pin] == null)
			return null;

		return (Point)dots[pin].get(dotNumber);
	}

	int getNumberOfDots(int portNumber, int pinNumber)
	{
		int index = portNumber * 8 + pinNumber;
		return getNumberOfDots(index);
	}

	int getNumberOfDots(int pin)
	{
		if (dots[pin] == null)
			return 0;

		return dots[pin].size();
	}
}
