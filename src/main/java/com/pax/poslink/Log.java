/*
 * Formats log lines and writes them through a shared RealLog backend, masking card and account
 * data in protocol messages first. In writeLog, all work happens under the Log class lock. It
 * drops the message unless logging is on, the output path is a directory and the level is allowed.
 * Otherwise it takes a command code from the message and masks fields by that code, then sends the
 * line to the backend as error or info. Instance fields carry state across calls, so a reply split
 * over several Receive Message calls is masked part by part. Convert2Hex builds the Send/Receive
 * Message strings that writeLog parses, and _FILE_, _LINE_ and _FUNC_ supply the caller's
 * location.
 */
package com.pax.poslink;

import com.pax.poslink.util.JavaRealLogImpl;
import com.pax.poslink.util.RealLog;

import java.io.File;

public class Log 
{
    /**
     * Volatile so that a backend set by setRealLogImpl is seen by exceptionLog, which reads the
     * field without taking the lock.
     */
    private static volatile RealLog log = new JavaRealLogImpl();
    private String ClientID = "";
    /**
     * The command remembered while a multi-part reply is in progress; empty means no sequence is
     * open, which also triggers the state reset at the end of writeLog.
     */
    private String g_command = "";
    /**
     * Number of [1c] separators counted in earlier parts of the current A31/A51 reply, used to map
     * a field number onto its position within the current part.
     */
    private int g_fs_count = 0;
    /**
     * 0 for the first part of a reply, then incremented for each further part that reuses
     * g_command.
     */
    private int g_seq = 0;
    /**
     * Set to 1 once track 1 has been masked in the current reply so later parts skip it; the next
     * two flags do the same for tracks 2 and 3.
     */
    private int g_track1Flag = 0;
    private int g_track2Flag = 0;
    private int g_track3Flag = 0;

    public Log()
    {
        initLog();
    }
    
	public static void setRealLogImpl(RealLog log) {
		Log.log = log;
		synchronized (Log.class) {
			// configure runs under the same lock as writeLog, so it does not interleave with a
			// write in progress.
			Log.log.configure();
		}
	}
    
    public void initLog() 
    {
        try {
        	synchronized (Log.class) {
				log.configure();
			}
        } catch (Exception e) {
            exceptionLog(e);
        }
    }
        
    public static void exceptionLog(Throwable e)
    {
        // Only the innermost stack frame is reported for the file and line, while the throwable
        // itself is still passed to the backend.
        StackTraceElement[] stackTrace = e.getStackTrace();
        StackTraceElement element = stackTrace[0];
        String errorMessage = "{}ERROR:[" + element.getFileName() + "-" + element.getLineNumber() + " ]" + " "
                + e.getClass().getSimpleName() + " : " + e.getMessage();
        log.error(errorMessage,e);
    }
    
    public void writeLog(int logLevel, String fileName, int line, String method, String inMsg)
	{
		synchronized (Log.class) {
			if (inMsg == null) {
				return;
			} else {
				// Each check returns silently, so a message is lost when logging is off, the
				// output path is not an existing directory, or the call's level ranks above the
				// configured one.
				if (LogSetting.isLoggable() == false) {
					return;
				}
				final String logPath = LogSetting.getOutputPath();
				File path = new File(logPath);
				if (!path.isDirectory()) {
					return;
				}

				LogSetting.LOGLEVEL level = LogSetting.getLevel();
				// Ordinals put ERROR (0) before DEBUG (1): with the level set to ERROR, a DEBUG
				// call (1 > 0) is dropped, while with DEBUG both levels pass.
				if (logLevel > level.ordinal()) {
					return;
				}
			}
			String msg = inMsg; 
			String command = "";
			// For sent messages the command is the three characters just before the first [1c],
			// e.g. "...T00[1c]..." gives T00.
			if (inMsg.startsWith("Send Message")) {
				int pos = inMsg.indexOf("[1c]");
				if (pos >= 0)
					command = inMsg.substring(pos - 3, pos);
			} else if (inMsg.startsWith("Receive Message")) {
				// Skips the 17-character "Receive Message =" prefix added by Convert2Hex and keeps
				// the text up to the first [1c].
				String temp = cutout(inMsg.substring(17, inMsg.length()),
						"[1c]", 0, 1);
				try {
					if (temp.length() >= 4) {
						// When the character after [02] is 1, the first such part takes the
						// command from field 1 and stores it in g_command, and later parts reuse
						// it and bump g_seq. Any other character closes the sequence: a stored
						// command is used once more and g_command is cleared, otherwise field 1
						// supplies the command.
						if (temp.substring(0, 4).compareTo("[02]") == 0) {
							if (temp.substring(4, 5).compareTo("1") == 0) {
								if (g_command.length() == 0) {
									command = cutout(inMsg, "[1c]", 1, 1);
									g_command = command;
									g_seq = 0;
								} else {
									command = g_command;
									g_seq++;
								}
							} else {
								if (g_command.length() > 0) {
									command = g_command;
									g_seq++;
								} else
									command = cutout(inMsg, "[1c]", 1, 1);
								g_command = "";
							}
						}
					}

				} catch (Exception e) {
					exceptionLog(e);
				}
			}

			if (command.compareTo("T00") == 0 || command.compareTo("T02") == 0 || command.compareTo("T04") == 0
					|| command.compareTo("T06") == 0 || command.compareTo("T08") == 0) {
				// mask the account number, the first [1f] element of field 4
				String msgtemp = cutout(inMsg, "[1c]", 4, 1);

				if (msgtemp.length() > 0) {
					String mskAcc = cutout(msgtemp, "[1f]", 0, 1);
					if (mskAcc.length() > 0) {
						// Worked case: "4111111111111111" becomes "************1111"; numbers of
						// four characters or fewer are left unchanged, and replace changes every
						// occurrence in the message.
						if (mskAcc.length() > 4) {
							String maskAccFinal = mskAcc.substring(0,
									mskAcc.length() - 4).replaceAll(".", "*")
									+ mskAcc.substring(mskAcc.length() - 4);
							msg = inMsg.replace(mskAcc, maskAccFinal);
						}
					}
				}
			} else if (command.compareTo("T12") == 0) {
				// mask field 4 when one of its [1f] elements 1 to 3 is longer than 4 characters
				String msgtemp = cutout(inMsg, "[1c]", 4, 1);
				if (msgtemp.length() > 0) {
					String mskAcc = cutout(msgtemp, "[1f]", 1, 1);
					if (mskAcc.length() > 4) {
						// Masks the whole field 4 text, keeping its last four characters, not only
						// the long element; the second and third checks replace within msg so
						// earlier masking is kept.
						String maskAccFinal = msgtemp.substring(0, msgtemp.length() - 4).replaceAll(".", "*") + msgtemp.substring(msgtemp.length() - 4);
						msg = inMsg.replace(msgtemp, maskAccFinal);
					}
					mskAcc = cutout(msgtemp, "[1f]", 2, 1);
					if (mskAcc.length() > 4) {
						String maskAccFinal = msgtemp.substring(0, msgtemp.length() - 4).replaceAll(".", "*") + msgtemp.substring(msgtemp.length() - 4);
						msg = msg.replace(msgtemp, maskAccFinal);
					}
					mskAcc = cutout(msgtemp, "[1f]", 3, 1);
					if (mskAcc.length() > 4) {
						String maskAccFinal = msgtemp.substring(0, msgtemp.length() - 4).replaceAll(".", "*") + msgtemp.substring(msgtemp.length() - 4);
						msg = msg.replace(msgtemp, maskAccFinal);
					}
				}
			} else if (command.compareTo("A31") == 0 || command.compareTo("A51") == 0){
				// track data lies in fields 6 to 8 and the account number in field 9;
				// a message may arrive in several parts, so separators already seen are counted in g_fs_count
				int sepCount = (inMsg.length() - inMsg.replace("[1c]", "").length()) / 4;
				String msgtemp;
				// 1st track
				if (g_track1Flag == 0) {
					// When the first part already holds field 6 (more than six separators, g_seq
					// 0), the field is cut with includeTail 0. Otherwise, once the running count
					// reaches 6, the index is shifted by g_fs_count into the current part and the
					// text is cut at [03].
					if (sepCount > 6 && g_seq == 0) {
						msgtemp = cutout(inMsg, "[1c]", 6, 0);
						if (msgtemp.length() > 4) {
							String mskAcc = cutout(msgtemp, "^", 0, 1);
							String maskAccFinal = msgtemp.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
							msg = inMsg.replace(mskAcc, maskAccFinal);
						}
						g_track1Flag = 1;
					} else if ( (g_fs_count + sepCount) >= 6 && g_fs_count != 6) {
						msgtemp = cutout(inMsg, "[1c]", 6 - g_fs_count, 1);
						if (msgtemp.length() > 0) {
							msgtemp = cutout(msgtemp, "[03]", 0, 1);
							if (msgtemp.length() > 0) {
								String mskAcc = cutout(msgtemp, "^", 0, 0);
								// Without a ^ the whole text up to [03] is starred, and the flag
								// stays 0. With one, the part before ^ keeps its last four
								// characters and the flag is set.
								if (mskAcc.isEmpty()) {
									String maskAccFinal = msgtemp.replaceAll(".", "*");
									msg = inMsg.replace(msgtemp, maskAccFinal);
								} else {
									if (mskAcc.length() > 4) {
										String maskAccFinal = msgtemp.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
										msg = inMsg.replace(mskAcc, maskAccFinal);
									}
									g_track1Flag = 1;
								}
							}
						}
					}
				}
				// 2nd track
				if (g_track2Flag == 0) {
					if (sepCount > 7 && g_seq == 0) {
						// From track 2 on, cutouts read msg instead of inMsg so the masking
						// already applied for earlier tracks carries through.
						msgtemp = cutout(msg, "[1c]", 7, 0);
						if (msgtemp.length() > 4) {
							String mskAcc = cutout(msgtemp, "=", 0, 1);
							String maskAccFinal = msgtemp.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
							msg = msg.replace(mskAcc, maskAccFinal);
						}
						g_track2Flag = 1;
					} else if ( (g_fs_count + sepCount) >= 7 && g_fs_count != 7) {
						msgtemp = cutout(msg, "[1c]", 7 - g_fs_count, 1);
						if (msgtemp.length() > 0) {
							msgtemp = cutout(msgtemp, "[03]", 0, 1);
							if (msgtemp.length() > 0) {
								String input = msgtemp;
								// When the field is the first text of the part it still carries
								// the 17-character "Receive Message =" prefix, which is removed so
								// the prefix is not starred.
								if (input.startsWith("Receive Message")) {
									input = input.substring(17);
								}
								String mskAcc = cutout(input, "=", 0, 0);
								if (mskAcc.isEmpty()) {
									String maskAccFinal = input.replaceAll(".", "*");
									msg = msg.replace(input, maskAccFinal);
								} else {
									if (mskAcc.length() > 4) {
										String maskAccFinal = input.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
										msg = msg.replace(mskAcc, maskAccFinal);
									}
									g_track2Flag = 1;
								}
							}
						}
					}
				}
				// 3rd track
				if (g_track3Flag == 0) {
					if (sepCount > 8 && g_seq == 0) {
						msgtemp = cutout(msg, "[1c]", 8, 0);
						if (msgtemp.length() > 4) {
							String mskAcc = cutout(msgtemp, "=", 0, 1);
							String maskAccFinal = msgtemp.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
							msg = msg.replace(mskAcc, maskAccFinal);
						}
						g_track3Flag = 1;
					} else if ( (g_fs_count + sepCount) >= 8 && g_fs_count != 8) {
						msgtemp = cutout(msg, "[1c]", 8 - g_fs_count, 1);
						if (msgtemp.length() > 0) {
							msgtemp = cutout(msgtemp, "[03]", 0, 1);
							if (msgtemp.length() > 0) {
								String input = msgtemp;
								if (input.startsWith("Receive Message")) {
									input = input.substring(17);
								}
								String mskAcc = cutout(input, "=", 0, 0);
								if (mskAcc.isEmpty()) {
									String maskAccFinal = input.replaceAll(".", "*");
									msg = msg.replace(input, maskAccFinal);
								} else {
									if (mskAcc.length() > 4) {
										String maskAccFinal = input.substring(0, mskAcc.length() - 4).replaceAll(".", "*") + mskAcc.substring(mskAcc.length() - 4);
										msg = msg.replace(mskAcc, maskAccFinal);
									}
									g_track3Flag = 1;
								}
							}
						}
					}
				}
				// account number masked
				if (sepCount > 9 && g_seq == 0) {
					msgtemp = cutout(msg, "[1c]", 9, 1);
					if (msgtemp.length() > 4) {
						String maskAccFinal = msgtemp.substring(0, msgtemp.length() - 4).replaceAll(".", "*") + msgtemp.substring(msgtemp.length() - 4);
						msg = msg.replace(msgtemp, maskAccFinal);
					}
				} else if ( (g_fs_count + sepCount) >= 9) {
					msgtemp = cutout(msg, "[1c]", 9 - g_fs_count, 1);
					if (!msgtemp.isEmpty()) {
						String input = cutout(msgtemp, "[03]", 0, 1);
						if (!input.isEmpty()) {
							if (input.startsWith("Receive Message")) {
								input = input.substring(17);
							}
							if (input.length() > 4) {
								String maskAccFinal = input.substring(0, input.length() - 4).replaceAll(".", "*") + input.substring(input.length() - 4);
								msg = msg.replace(input, maskAccFinal);
							}
						}
					}
				}

				// Adds one less than this part's separators, e.g. parts with 5 and then 3
				// separators leave the count at 4 and then 6.
				g_fs_count += (sepCount - 1);

			} else if (command.equals("P02")) {
				// hide field 3 of the message body
				String input = cutout(msg, "[03]", 0, 1);
				// Field 3 is counted within the text before [03]; every occurrence of that text in
				// the message becomes ***.
				input = cutout(input, "[1c]", 3, 1);
				if (!input.isEmpty()) {
					msg = msg.replace(input, "***");
				}
				
			} else if (command.equals("P05")) {
				// hide field 4 of the P05 message
				int start = msg.indexOf("P05");
				if (start >= 0 && msg.substring(start).indexOf("[03]") >= 0) {
					// Takes the text from P05 up to the next [03], so field 0 begins with P05 and
					// field 4 is counted from there; only values longer than four characters are
					// replaced.
					String input = msg.substring(0, start + msg.substring(start).indexOf("[03]"));
					start = input.indexOf("P05");
					input = input.substring(start);
					String record = cutout(input, "[1c]", 4, 1);
					if (record.length() > 4) {
						msg = msg.replace(record, "***");
					}
				}
			}
			// With no sequence in progress, the part state starts afresh for the next message.
			if (g_command.length() == 0) {
				g_seq = 0;
				g_fs_count = 0;
				g_track1Flag = 0;
				g_track2Flag = 0;
				g_track3Flag = 0;
			}
			// ERROR lines go to the backend's error and DEBUG lines to info, each prefixed with
			// the caller's location, the thread id and the current channel from PosLink.
			if (logLevel == LogSetting.LOGLEVEL.ERROR.ordinal()) {
				String STR = "{" + ClientID + "}" + "ERROR:[" + fileName + "-" + line + " ]" + " " + method + " [ "
						+ Thread.currentThread().getId() + " ] " + "{" + PosLink.getCurrentCom() + "}" + " :" + msg;
				log.error(STR);
			}
			if (logLevel == LogSetting.LOGLEVEL.DEBUG.ordinal()) {
				String STR = "{" + ClientID + "}" + "DEBUG:[" + fileName + "-" + line + " ]" + " " + method + " [ "
						+ Thread.currentThread().getId() + " ] " + "{" + PosLink.getCurrentCom() + "}" + " :" + msg;
				log.info(STR);
			}
			// Cleanup of expired logs runs after every line that reaches this point, still under
			// the lock.
			log.deleteExpiredLog();
		}
	}
    
    // returns the element at position seq between separators; with includeTail == 1 the part after the last separator counts as an element too
    private static String cutout(String input, String substr, int seq, int includeTail) {
		// Example: with "a[1c]b[1c]c", seq 1 gives "b". Seq 2 gives "" with includeTail 0 and "c"
		// with includeTail 1. Seq 5 with includeTail 1 gives "". With no separator present, seq 0
		// and includeTail 1 return the whole input.
		String rest = input;
		int fieldIndex = 0;
		int separatorLength = substr.length();
		int index = rest.indexOf(substr);
		while (index != -1) {
			if (fieldIndex == seq) {
				return rest.substring(0, index);
			}
			rest = rest.substring(index + separatorLength);
			fieldIndex++;
			index = rest.indexOf(substr);
		}
		// A negative seq never matches in the loop and ends here with "".
		if (includeTail == 1) {
			if (seq != fieldIndex && seq != 0)
				return "";
			return rest;
		}
		return "";
	}
    
    /**
     * Characters 32 to 127 are copied; any other becomes its low byte as two lowercase hex digits
     * in brackets. For example 0x1C gives [1c] and 0x02 gives [02], the tokens writeLog searches
     * for. Bits above the low byte are dropped.
     */
    public static String Convert2Hex(String in, int status) {
		int i;
		StringBuilder ret = new StringBuilder();
        if (LogSetting.isLoggable() == false) {
            return "";
        }

        for (i = 0; i < in.length(); i++) {
            if (in.charAt(i) >= 32 && in.charAt(i) <= 127) {
                ret.append(in.charAt(i));
            } else {
                ret.append("[");
                ret.append(Integer.toHexString(((0xF0) & in.charAt(i)) >> 4));
                ret.append(Integer.toHexString((0x0F) & in.charAt(i)));
                ret.append("]");
            }
        }
        // Status 0 marks a sent message and any other value a received one, whose 17-character
        // prefix writeLog strips.
        if (status == 0) {
            return "Send Message =" + ret.toString();
        } else {
            return "Receive Message =" + ret.toString();
        }
    }
    
    public static String _FILE_(){
        // Frame 0 is this helper itself, so frame 1 is the method that called it; _LINE_ and
        // _FUNC_ read the same frame.
        StackTraceElement[] traces = new Throwable().getStackTrace();
        return traces[1].getFileName();
    }
    
    public static int _LINE_(){
        StackTraceElement[] traces = new Throwable().getStackTrace();
        return traces[1].getLineNumber();
    }
    
    public static String _FUNC_(){
        StackTraceElement[] traces = new Throwable().getStackTrace();
        return traces[1].getMethodName();
    }
}
