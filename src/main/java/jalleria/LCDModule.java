/*
 * Simulates a character LCD controller wired to board port pins, advanced one step per call to
 * update(). Each step samples the data bus, RS and E from the pins mapped in the constructor.
 * cycle() then counts down the busy time and advances the blink timer. On a falling edge of E
 * while not busy, it latches an instruction or data byte: whole in eight-bit mode, or as two
 * nibbles in four-bit mode. execute() decodes instructions into address, entry-mode, display and
 * shift state, while data bytes go into ddRam or into character patterns in rom. An unsupported
 * function set, or an eight-bit instruction sent before any function set, puts the module in ERROR
 * until reset(); refreshGraphics() pushes the state to LCDModuleGraphics.
 */
package jalleria;

import jalleria.logicdiagram.LogicDiagramInterface;

class LCDModule extends Peripheral {
   /**
    * Pin of each data line, written as port.pin, with index 0 for DB7 and index 7 for DB0; a
    * four-entry setting wires only DB7 to DB4.
    */
   private double DBs[] = {1.7, 1.6, 1.5, 1.4, 1.3, 1.2, 1.1, 1.0};
   private double RS = 1.3;
   private double E = 1.2;
   private final int EIGHT_BIT_MODE = 0;
   /**
    * INTER_MODE follows a 0x2X function set latched in eight-bit mode: the bus is read as a nibble
    * and instructions are built from two edges until the completed function set picks the final
    * mode.
    */
   private final int INTER_MODE = 1;
   private final int FOUR_BIT_MODE = 2;
   /**
    * In ERROR, cycle() returns at once, so pin changes are ignored until reset() restores
    * EIGHT_BIT_MODE.
    */
   private final int ERROR = 3;
   /**
    * Number of cycle() calls between flips of the blink phase.
    */
   private final int BLINK_INTERVAL = 189600;
   private int mode = EIGHT_BIT_MODE;
   private LCDModuleGraphics lcdModuleGraphics;
   /**
    * Character patterns, one long per code, holding eight 5-bit row slots with slot r at bits 5r
    * to 5r+4; CGRAM writes change entries in place.
    */
   private long rom[];
   /**
    * Indexed directly by DDRAM address: 0-39 is the first line and 64-103 the second, and
    * addresses 40-63 are never produced.
    */
   private char ddRam[] = new char[104];
   /**
    * Remaining busy time in microseconds; the bus is latched only while it is exactly 0.
    */
   private double bf = 0;
   /**
    * True when the next four-bit transfer is a high nibble; instruction and data transfers share
    * this flag.
    */
   private boolean highNibble = true;
   private boolean e;
   private boolean previousE = false;
   private boolean rs;
   private int dataBusIn;
   private int ir;
   private int dr;
   private int ddRamAddress = 0;
   private int cgRamAddress = 0;
   private boolean pointingToDdRam = true;
   private boolean increment = true;
   private boolean shift = false;
   private boolean displayOn = false;
   private boolean cursorOn = false;
   private boolean blinking = false;
   private boolean blinkInOnState = true;
   private int blinkCount = 0;
   /**
    * Set when the blink phase flips or the busy time runs out, so the display is redrawn only
    * after something has changed.
    */
   private boolean timeToRefresh = false;
   /**
    * Until a function set is accepted, eight-bit mode drops data writes and treats other
    * instructions as an error.
    */
   private boolean functionSet = false;
   /**
    * Sized from the default eight-entry DBs before the constructor body runs, so it always has
    * eight rows; row i holds {port, pin} for DB(7 - i), and rows beyond a shorter setting stay {0,
    * 0}.
    */
   private int[][] DBMapping = new int[DBs.length][2];
   private int[] EMapping = new int[2];
   private int[] RSMapping = new int[2];
   private Board board;

   LCDModule(Board board) {
      super("LCD Module", true);
      this.board = board;
      clearDdRam();
      rom = (new LCDCharacterStrings(true)).getRom();
      lcdModuleGraphics = new LCDModuleGraphics(rom, ddRam);
      // Board settings override the defaults; any setting that returns null keeps its default.
      double d[] = board.getPortMapSetting("lcdModule_dbs");
      if (d != null)
         DBs = d;
      d = board.getPortMapSetting("lcdModule_rs");
      if (d != null)
         RS = d[0];
      d = board.getPortMapSetting("lcdModule_e");
      if (d != null)
         E = d[0];
      // DBNumber counts down from 7, so row 7 - DBNumber reads DBs[7 - DBNumber] and row i lines
      // up with entry i.
      for (int DBNumber = 7; DBNumber >= 8 - DBs.length; DBNumber--)
         DBMapping[7 - DBNumber] = mapDBToPortPin(DBNumber);
      EMapping = mapEToPortPin();
      RSMapping = mapRSToPortPin();
   }
   
   public LogicDiagramInterface[] getLogicDiagramInterfaces() {
      // Ten links: eight data lines, then E and RS, each pairing a diagram pin number with the
      // mapped port and pin.
      LogicDiagramInterface[] interfaces = new LogicDiagramInterface[10];
      int start = 546;
      for (int i = 0; i < 8; i++) {
         interfaces[i] = new LogicDiagramInterface();
         interfaces[i].peripheralPin = start;
         // Data pins step by 20 from 546, with the fourth one raised by one: 546, 566, 586, 607,
         // 626, up to 686.
         if (i == 3)
            interfaces[i].peripheralPin++;
         interfaces[i].portNumber = DBMapping[i][0];
         interfaces[i].pinNumber = DBMapping[i][1];
         start += 20;
      }
      interfaces[8] = new LogicDiagramInterface();
      interfaces[8].peripheralPin = 723;
      interfaces[8].portNumber = EMapping[0];
      interfaces[8].pinNumber = EMapping[1];
      interfaces[9] = new LogicDiagramInterface();
      interfaces[9].peripheralPin = 708;
      interfaces[9].portNumber = RSMapping[0];
      interfaces[9].pinNumber = RSMapping[1];
      return interfaces;
   }
   
   boolean isFourBit() {
      return DBs.length == 4;
   }
   
   // Writes one 5-pixel row of a character in the character RAM.
   void updateCgRam(int address, long data) {
      // Row order is reversed within a character, so CGRAM address 10 (character 1, row 2) becomes
      // 13 and fills row slot 5.
      address = convertCgRamAddress(address);
      data = data & 31;
      int characterAddress = address >> 3;
      int rowAddress = address & 7;
      // Only the low 5 bits are kept, then moved into the row's slot; slot 5 puts them at bits 25
      // to 29.
      data = data << (rowAddress * 5);
      long character = rom[characterAddress];
      long newCharacter = 0;
      long mask = 31;
      // Rebuilds the pattern one slot at a time, taking the new row for the addressed slot and the
      // old masked 5 bits for every other slot.
      for (int i = 0; i < 8; i++) {
         if (i == rowAddress)
            newCharacter = newCharacter + data;
         else
            newCharacter = newCharacter + (character & mask);
         mask = mask << 5;
      }
      rom[characterAddress] = newCharacter;
      // The same pattern is stored for codes c and c + 8, so both character codes show it.
      rom[characterAddress + 8] = newCharacter;
   }
   
   LCDModuleGraphics getGraphics() {
      return lcdModuleGraphics;
   }
   
   void refreshGraphics() {
      // The display is redrawn only when a change is pending, but the busy, address, ir and dr
      // fields are updated on every call.
      if (timeToRefresh) {
         lcdModuleGraphics.refreshDisplay(cursorOn, blinking,
                                          blinkInOnState, ddRamAddress);
         timeToRefresh = false;
      }
      int ac;
      if (pointingToDdRam)
         ac = ddRamAddress;
      else
         ac = cgRamAddress;
      // bf is rounded to whole microseconds, and the address shown belongs to whichever RAM the
      // last address instruction selected.
      lcdModuleGraphics.updateTextFields((int)Math.round(bf), ac, ir, dr);
   }
   
   /**
    * Restores the power-up state and clears any error message; previousE and blinkCount keep their
    * values.
    */
   void reset() {
      mode = EIGHT_BIT_MODE;
      clearDisplay();
      displayOn = false;
      cursorOn = false;
      blinking = false;
      increment = true;
      shift = false;
      bf = 0.0;
      highNibble = true;
      functionSet = false;
      ir = 0;
      dr = 0;
      ddRamAddress = 0;
      cgRamAddress = 0;
      lcdModuleGraphics.unShift();
      lcdModuleGraphics.turnOffDisplay();
      lcdModuleGraphics.refreshDisplay(cursorOn, blinking, blinkInOnState,
                                       ddRamAddress);
      lcdModuleGraphics.updateTextFields(0, 0, 0, 0);
      lcdModuleGraphics.clearErrorMessage();
   }
   
   void update() {
      // The pins are sampled before cycle(), so the edge test compares this step's E with the
      // previous one.
      setDataBus();
      setRS();
      setE();
      cycle();
   }
   
   int[][] getDBMapping() {
      return DBMapping;
   }
   
   int[] getEMapping() {
      return EMapping;
   }
   
   int[] getRSMapping() {
      return RSMapping;
   }
   
   private void setDataBus() {
      dataBusIn = 0;
      // Outside eight-bit mode, only rows 0 to 3 (DB7 to DB4) are read, weighted 8, 4, 2, 1 into a
      // nibble; in eight-bit mode those rows form the high nibble and rows 4 to 7 the low one.
      if (mode == FOUR_BIT_MODE || mode == INTER_MODE) {
         if (board.readPortPin(DBMapping[0][0],
               DBMapping[0][1]) == 1)
            dataBusIn = 8;
         if (board.readPortPin(DBMapping[1][0],
               DBMapping[1][1]) == 1)
            dataBusIn = dataBusIn + 4;
         if (board.readPortPin(DBMapping[2][0],
               DBMapping[2][1]) == 1)
            dataBusIn = dataBusIn + 2;
         if (board.readPortPin(DBMapping[3][0],
               DBMapping[3][1]) == 1)
            dataBusIn++;
      }
      else {
         if (board.readPortPin(DBMapping[0][0],
               DBMapping[0][1]) == 1)
            dataBusIn = 128;
         if (board.readPortPin(DBMapping[1][0],
               DBMapping[1][1]) == 1)
            dataBusIn = dataBusIn + 64;
         if (board.readPortPin(DBMapping[2][0],
               DBMapping[2][1]) == 1)
            dataBusIn = dataBusIn + 32;
         if (board.readPortPin(DBMapping[3][0],
               DBMapping[3][1]) == 1)
            dataBusIn = dataBusIn + 16;
         if (DBMapping.length == 8) {
            if (board.readPortPin(DBMapping[4][0],
                  DBMapping[4][1]) == 1)
               dataBusIn = dataBusIn + 8;
            if (board.readPortPin(DBMapping[5][0],
                  DBMapping[5][1]) == 1)
               dataBusIn = dataBusIn + 4;
            if (board.readPortPin(DBMapping[6][0],
                  DBMapping[6][1]) == 1)
               dataBusIn = dataBusIn + 2;
            if (board.readPortPin(DBMapping[7][0],
                  DBMapping[7][1]) == 1)
               dataBusIn++;
         }
      }
   }
   
   private void setRS() {
      rs = board.readPortPin(RSMapping[0],
                                  RSMapping[1]) == 1;
   }
   
   private void setE() {
      e = board.readPortPin(EMapping[0],
                                 EMapping[1]) == 1;
   }
   
   private void cycle() {
      if (mode == ERROR)
         return;	
      // Blink timing counts calls, not time: the phase flips after every BLINK_INTERVAL calls
      // while blinking is on.
      if (blinking) {
         blinkCount++;
         if (blinkCount == BLINK_INTERVAL) {
            blinkCount = 0;
            blinkInOnState = !blinkInOnState;
            timeToRefresh = true;
         }
      }
      if (bf > 0) {
         // Board time is in nanoseconds and bf in microseconds, so a 2000 ns instruction removes
         // 2; clamping to 0 keeps the handlers' bf == 0 test reachable.
         bf = bf - (board.getInstructionElapsedTimeInNanos() / 1000.0);
         if (bf <= 0) {
            bf = 0;
            timeToRefresh = true;
         }
      }
      if (mode == EIGHT_BIT_MODE)
         eightBitCycle();
      else
         fourBitCycle();
   }
   
   private int[] mapDBToPortPin(int DBNumber) {
      int[] pp = new int[2];
      // The integer part, masked to 0-3, is the port, and the first decimal digit, masked to 0-7,
      // is the pin: 1.3 gives port 1, pin 3.
      pp[0] = ((int)DBs[7 - DBNumber] & 3);
      pp[1] = (((int)(DBs[7 - DBNumber] * 10) % 10 & 7));
      return pp;
   }
   
   private int[] mapRSToPortPin() {
      int[] pp = new int[2];
      pp[0] = ((int)RS & 3);
      pp[1] = (((int)(RS * 10) % 10 & 7));
      return pp;
   }
   
   private int[] mapEToPortPin() {
      int[] pp = new int[2];
      pp[0] = ((int)E & 3);
      pp[1] = (((int)(E * 10) % 10 & 7));
      return pp;
   }
   
   private int convertCgRamAddress(int address) {
      // Keeps the character bits 3 to 5 and reverses row bits 0 to 2, so row 0 becomes 7 and row 7
      // becomes 0.
      int row = address & 7;
      row = 7 - row;
      address = address & 56;
      return address + row;
   }
   
   private void eightBitCycle() {
      // Latches on the high-to-low edge of E only when not busy; an edge during busy time is lost,
      // because previousE is updated regardless.
      if (previousE && !e && bf == 0) {
         if (!rs) {
            ir = dataBusIn;
            // 0x20-0x2F is a function set with the data-length bit clear: the module switches to
            // nibble transfers and waits for the whole instruction in two halves, without calling
            // functionSet() yet.
            if (ir >> 4 == 2) {
               mode = INTER_MODE;
               bf = 37;
            }
            else if (ir >> 4 == 3) {
               bf = 37;
               functionSet();
            }
            else if (!functionSet) {
               mode = ERROR;
               lcdModuleGraphics.setErrorMessage(
                                    "Error! Function set not called.");
            }
            else
               write();
         }
         else {
            // Data sent before any accepted function set is dropped without an error.
            if (functionSet)
               write();
         }
      }
      previousE = e;
   }
   
   private void fourBitCycle() {
      // No function-set check is made here, since INTER_MODE and FOUR_BIT_MODE are entered only
      // through a function set.
      if (previousE && !e && bf == 0) {
         write();
      }
      previousE = e;
   }
   
   private void write() {
      if (!rs) {
         // The first edge stores the high nibble, and the second adds the low nibble and runs the
         // instruction: 0x2 then 0x8 gives 0x28. The high half sets no busy time, so the second
         // half can follow at once; because the flag is shared, that half goes to whichever
         // register RS selects.
         if (mode == FOUR_BIT_MODE || mode == INTER_MODE) {
            if (highNibble) {
               ir = dataBusIn << 4;
               highNibble = false;
            }
            else {
               ir = ir + dataBusIn;
               highNibble = true;
               execute();
            }
         }
         else { 
            ir = dataBusIn;
            execute();
         }
      }
      else { 
         // Nibble pairs are used for data only in FOUR_BIT_MODE; otherwise the current bus value
         // becomes dr in one step.
         if (mode == FOUR_BIT_MODE) {
            if (highNibble) {
               dr = dataBusIn << 4;
               highNibble = false;
            }
            else {
               dr = dr + dataBusIn;
               finishWrite();
               highNibble = true;
            }
         }
         else { 
            dr = dataBusIn;
            finishWrite();
         }
      }
   }
   
   private void finishWrite() {
      // DDRAM keeps 7 bits of the byte; CGRAM receives the low 6 bits, of which updateCgRam keeps
      // 5.
      bf = 37.0;
      if (pointingToDdRam) { 
         ddRam[ddRamAddress] = (char)(dr & 127);
         incDecDdRamAddress(increment);
         shiftDisplayAfterDdRamWrite();
      }
      else {
         updateCgRam(cgRamAddress, dr & 63);
         incDecCgRamAddress(increment);
      }
   }
   
   private void execute() {
      // Default busy time of 37 µs, raised to 1520 µs below for clear and return home.
      bf = 37;
      // 0x20-0x3F is a function set: in INTER_MODE it completes the four-bit function set.
      if (ir >> 5 == 1) {
         functionSet();
         return;
      }
      // Decoding is by the highest set bit: 1 clears, 2-3 home, 4-7 entry mode, 8-15 display,
      // 16-31 shift, 32-63 function set, up to 127 CGRAM address, above that DDRAM address.
      if (ir == 1) { 	
         clearDisplay();
         bf = 1520; 
      }
      else if (ir == 2 || ir == 3) {
         returnHome();
         bf = 1520; 
      }
      else if (ir > 3 && ir <= 7) {
         entryModeSet();
      }
      else if (ir <= 15) {
         displayOnOffControl();
      }
      else if (ir <= 31) {
         cursorOrDisplayShift();
      }
      else if (ir <= 127) {
         setCgRamAddress();
      }
      else if (ir <= 255)
         setDdRamAddress();
   }
   
   private void setDdRamAddress() {
      pointingToDdRam = true;
      // The 7-bit address is folded into a valid DDRAM index: 45 becomes 69 and 110 becomes 6,
      // while 0-39 and 64-103 are kept.
      int address = ir & 127;
      if (address > 39 && address < 64)
         address = (address - 40) + 64;
      else if (address > 103)
         address = address - 104;
      ddRamAddress = address;
   }
   
   private void setCgRamAddress() {
      pointingToDdRam = false;
      cgRamAddress = ir & 63;
   }
   
   private void functionSet() {
      // Bit 2 is the font bit, bit 3 the line count and bit 4 the data length; only a clear font
      // bit with two lines is accepted, so 0x38 gives eight-bit mode, 0x28 four-bit mode, and 0x30
      // (one line) an error.
      int f = ir >> 2 & 1;
      boolean correctFont = f == 0;
      int n = ir >> 3 & 1;
      boolean twoLines = n == 1;
      int dl = ir >> 4 & 1;
      boolean fourBit = dl == 0;
      if (correctFont && twoLines) {
         functionSet = true;
         if (fourBit)
            mode = FOUR_BIT_MODE;
         else
            mode = EIGHT_BIT_MODE;
      }
      else {
         mode = ERROR;
         lcdModuleGraphics.setErrorMessage(dl, n, f);
      }
   }
   
   private void cursorOrDisplayShift() {
      // Bit 2 selects right and bit 3 selects a display shift over a cursor move: 0x1C shifts the
      // display right, and 0x10 moves the cursor left.
      int i = ir >> 2;
      boolean right = (i & 1) == 1;
      i = i >> 1;
      boolean displayShift = (i & 1) == 1;
      if (displayShift) {
         if (right)
            lcdModuleGraphics.shiftRight();
         else
            lcdModuleGraphics.shiftLeft();
      }
      else {
         // A cursor move changes only the DDRAM address and selects DDRAM; a display shift leaves
         // the address alone.
         pointingToDdRam = true;
         if (right)
            incDecDdRamAddress(true);
         else
            incDecDdRamAddress(false);
      }
   }
   
   private void displayOnOffControl() {
      int i = ir;
      // Bit 0 is blink, bit 1 cursor and bit 2 display, so 0x0E turns the display and cursor on
      // without blinking; cursor and blink reach the graphics at the next redraw.
      blinking = (i & 1) == 1;
      i = i >> 1;
      cursorOn = (i & 1) == 1;
      i = i >> 1;
      displayOn = (i & 1) == 1;
      if (displayOn)	
         lcdModuleGraphics.turnOnDisplay();
      else		  
         lcdModuleGraphics.turnOffDisplay();
   }
   
   private void entryModeSet() {
      int i = ir;
      // Bit 0 shifts the display after each DDRAM write and bit 1 selects increment, so 0x06
      // increments without shifting.
      shift = (i & 1) == 1;
      i = i >> 1;
      increment = (i & 1) == 1;
   }
   
   private void returnHome() {
      // Only the address and the display shift are reset; DDRAM contents and the RAM selection are
      // kept.
      ddRamAddress = 0;
      lcdModuleGraphics.unShift();
   }
   
   private void clearDisplay() {
      clearDdRam();
      ddRamAddress = 0;
      pointingToDdRam = true;
      // Increment is forced on, while the entry-mode shift flag keeps its value.
      increment = true;
      lcdModuleGraphics.unShift();
   }
   
   private void clearDdRam() {
      int i;
      for (i = 0; i < ddRam.length; i++) {
         ddRam[i] = ' ';
      }
   }
   
   private void shiftDisplayAfterDdRamWrite() {
      // Passes the address after the write's step, and LCDModuleGraphics decides whether that
      // position needs a shift.
      if (shift) {
         if (increment)
            lcdModuleGraphics.shiftLeftIfRequired(ddRamAddress);
         else
            lcdModuleGraphics.shiftRightIfRequired(ddRamAddress);
      }
   }
   
   private void incDecDdRamAddress(boolean increment) {
      // Skips the unused 40-63 gap (39 goes to 64, and 64 back to 39) and wraps 103 to 0 and 0 to
      // 103. The parameter hides the field, so cursor moves can go either way whatever the entry
      // mode.
      if (increment) {
         ddRamAddress++;
         if (ddRamAddress > 103)
            ddRamAddress = 0;
         else if (ddRamAddress > 39 && ddRamAddress < 64)
            ddRamAddress = 64;
      }
      else {
         ddRamAddress--;
         if (ddRamAddress < 0)
            ddRamAddress = 103;
         else if (ddRamAddress < 64 && ddRamAddress > 39)
            ddRamAddress = 39;
      }
   }
   
   private void incDecCgRamAddress(boolean increment) {
      // CGRAM addresses wrap within 0-63 in both directions.
      if (increment) {
         cgRamAddress++;
         if (cgRamAddress > 63)
            cgRamAddress = 0;
      }
      else {
         cgRamAddress--;
         if (cgRamAddress < 0)
            cgRamAddress = 63;
      }
   }
}
