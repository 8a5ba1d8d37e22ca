package jalleria;

import java.util.regex.Pattern;

/**
 * The external UART. Its transmitter drives the 8051's RXD (P3.0) and its receiver watches the
 * 8051's TXD (P3.1). A frame is a start bit 0, 8 data bits LSB first, the parity bit when parity
 * is on, and a stop bit 1, each held for one bit time.
 */
class Uart
{
	/**
	 * A set of 8-bit hex numbers in curly braces, such as {45, 7a, f5}.
	 */
	private static final Pattern HEX_SET = Pattern.compile("\\s*\\{\\s*[0-9a-fA-F]{1,2}(\\s*,\\s*[0-9a-fA-F]{1,2})*\\s*\\}\\s*");

	private Board board;
	private UartGraphics graphics;

	/**
	 * 0 is no parity, 1 odd and 2 even.
	 */
	private int parity;
	private int baudRate;
	private int bitRateInMachineCycles;

	/**
	 * The level of every bit of the transmission, and the bit now on RXD.
	 */
	private boolean[] txBits = new boolean[0];
	private int txBitIndex = 0;
	private int txCount = 0;

	private boolean receiving = false;
	private int previousRxLevel = 1;
	private int rxBitIndex;
	private int rxCount;
	private int rxByte;

	Uart(Board board, Gui gui)
	{
		this.board = board;
		String s = board.getHardwareSetting("uart_parity");
		parity = (s == null) ? 0 : Integer.parseInt(s);
		s = board.getHardwareSetting("uart_baud");
		baudRate = (s == null) ? 4800 : Integer.parseInt(s);
		setBitRateInMachineCycles();
		graphics = new UartGraphics(board, gui, this);
	}

	UartGraphics getGraphics()
	{
		return graphics;
	}

	int getParity()
	{
		return parity;
	}

	/**
	 * None, odd, even, then none again.
	 */
	void changeParity()
	{
		parity = (parity + 1) % 3;
	}

	int getBaudRate()
	{
		return baudRate;
	}

	void setBaudRate(int baudRate)
	{
		this.baudRate = baudRate;
		setBitRateInMachineCycles();
	}

	/**
	 * Machine cycles per bit: 48 at 19200 baud with the 1085 ns cycle.
	 */
	void setBitRateInMachineCycles()
	{
		bitRateInMachineCycles = (int)Math.round(1e9 / baudRate / board.getMachineCycleTimeInNanos());
	}

	/**
	 * Text is sent as its characters followed by 0DH. A set of hex numbers in curly braces is sent
	 * as those bytes and nothing more.
	 */
	void startTransmission(String text)
	{
		int[] bytes;
		if (HEX_SET.matcher(text).matches())
		{
			String[] numbers = text.replaceAll("[\\s{}]", "").split(",");
			bytes = new int[numbers.length];
			for (int i = 0; i < numbers.length; i++)
				bytes[i] = Integer.parseInt(numbers[i], 16);
		}
		else
		{
			bytes = new int[text.length() + 1];
			for (int i = 0; i < text.length(); i++)
				bytes[i] = text.charAt(i) & 0xFF;
			bytes[text.length()] = 0x0D;
		}

		int frameLength = getFrameLength();
		txBits = new boolean[bytes.length * frameLength];
		for (int i = 0; i < bytes.length; i++)
		{
			int start = i * frameLength;
			for (int bit = 0; bit < 8; bit++)
				txBits[start + 1 + bit] = ((bytes[i] >> bit) & 1) == 1;
			// Odd parity makes the number of 1s, parity bit included, odd; even parity makes it even.
			if (parity != 0)
				txBits[start + 9] = (Integer.bitCount(bytes[i]) % 2 == 0) == (parity == 1);
			txBits[start + frameLength - 1] = true;
		}
		txBitIndex = 0;
		txCount = 0;
		driveRxd(txBits[0]);
	}

	/**
	 * Stops sending and leaves RXD high.
	 */
	void resetTransmitter()
	{
		txBits = new boolean[0];
		txBitIndex = 0;
		driveRxd(true);
	}

	/**
	 * Drops a half-received frame; the next fall on TXD starts a new one.
	 */
	void resetReceiver()
	{
		receiving = false;
		previousRxLevel = board.readPortPin(3, 1);
	}

	void cycle()
	{
		int cycles = (int)(board.getInstructionElapsedTimeInNanos() / board.getMachineCycleTimeInNanos());

		if (txBitIndex < txBits.length)
		{
			txCount += cycles;
			if (txCount >= bitRateInMachineCycles)
			{
				txCount -= bitRateInMachineCycles;
				txBitIndex++;
				// After the last stop bit RXD stays high, the idle level.
				driveRxd(txBitIndex == txBits.length || txBits[txBitIndex]);
			}
		}

		int level = board.readPortPin(3, 1);
		if (!receiving)
		{
			if (previousRxLevel == 1 && level == 0)
			{
				receiving = true;
				rxBitIndex = 0;
				rxCount = 0;
				rxByte = 0;
			}
			previousRxLevel = level;
		}
		else
		{
			rxCount += cycles;
			// Each bit is sampled in its middle.
			if (rxCount >= bitRateInMachineCycles / 2 + rxBitIndex * bitRateInMachineCycles)
			{
				if (rxBitIndex >= 1 && rxBitIndex <= 8)
					rxByte |= level << (rxBitIndex - 1);
				rxBitIndex++;
				if (rxBitIndex == getFrameLength())
				{
					receiving = false;
					previousRxLevel = level;
					graphics.getRxDataField().append(rxByte == 0x0D ? "\n" : String.valueOf((char)rxByte));
				}
			}
		}
	}

	private int getFrameLength()
	{
		return (parity == 0) ? 10 : 11;
	}

	private void driveRxd(boolean high)
	{
		// 200 identifies the external UART to the host as the hardware driving the pin.
		if (high)
			board.setPortPin(3, 0, 200);
		else
			board.clearPortPin(3, 0, 200);
	}
}
