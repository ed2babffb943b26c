// Stand-in for com.gprinter.command.EscCommand (receipt-printer SDK, not served by any registry): builds an ESC/POS
// byte stream with just the commands PrintActivity and PrintReceiptActivity use. Each add* appends the command's
// standard ESC/POS bytes; text is encoded in GBK (GB2312 and its extension), so Chinese menu names print on
// Chinese-code-page printers and ASCII stays as is.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    private static final byte ESC = 0x1B, GS = 0x1D, DLE = 0x10, EOT = 0x04, LF = 0x0A, HT = 0x09;
    private static final Charset TEXT_CHARSET = Charset.forName("GBK");

    public enum ENABLE { OFF, ON }

    public enum FONT { FONTA, FONTB }

    public enum JUSTIFICATION { LEFT, CENTER }

    /** Character width multiple; ordinal = multiple - 1. */
    public enum WIDTH_ZOOM { MUL_1, MUL_2, MUL_3, MUL_4, MUL_5 }

    /** Character height multiple; ordinal = multiple - 1. */
    public enum HEIGHT_ZOOM { MUL_1, MUL_2, MUL_3, MUL_4, MUL_5 }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    /** ESC @: clear the buffer and reset the modes. */
    public void addInitializePrinter() {
        add(ESC, '@');
    }

    /** ESC 3 n: line spacing of n dots. */
    public void addSetLineSpacing(byte n) {
        add(ESC, '3', n);
    }

    /** ESC d n: print the buffer and feed n lines. */
    public void addPrintAndFeedLines(byte n) {
        add(ESC, 'd', n);
    }

    /** LF: print the buffer and feed one line. */
    public void addPrintAndLineFeed() {
        add(LF);
    }

    /** HT: move to the next horizontal tab stop. */
    public void addHorTab() {
        add(HT);
    }

    /** ESC a n: 0 left, 1 centre. */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, 'a', justification.ordinal());
    }

    /** ESC ! n: font B bit 0, emphasized bit 3, double height bit 4, double width bit 5, underline bit 7. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int n = (font == FONT.FONTB ? 0x01 : 0)
                | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(ESC, '!', n);
    }

    /** GS ! n: width multiple in the high nibble, height multiple in the low nibble (both minus one). */
    public void addSetCharcterSize(WIDTH_ZOOM width, HEIGHT_ZOOM height) {
        add(GS, '!', (width.ordinal() << 4) | height.ordinal());
    }

    /** ESC $ nL nH: print position n dots from the start of the line. */
    public void addSetAbsolutePrintPosition(short n) {
        add(ESC, '$', n & 0xFF, (n >> 8) & 0xFF);
    }

    public void addText(String text) {
        if (text == null) {
            return;
        }
        for (byte b : text.getBytes(TEXT_CHARSET)) {
            command.add(b);
        }
    }

    /** GS V 0: full cut. */
    public void addCutPaper() {
        add(GS, 'V', 0);
    }

    /** GS V 66 n: feed n dots, then cut. */
    public void addCutAndFeedPaper(byte n) {
        add(GS, 'V', 66, n);
    }

    /** DLE EOT 1: the printer answers one printer-status byte once everything before it is done. */
    public void addQueryPrinterStatus() {
        add(DLE, EOT, 1);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
