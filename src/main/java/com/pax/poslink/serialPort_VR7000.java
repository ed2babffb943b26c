package com.pax.poslink;

/**
 * The serial port of a Casio V-R7000 register (chosen when its UART library is registered in
 * ExternalClass): a Linux tty, driven as serialPortDevice describes.
 */
class serialPort_VR7000 extends serialPortDevice {
}
