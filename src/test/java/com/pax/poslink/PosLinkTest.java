package com.pax.poslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.order.pad.stub.terminal.TerminalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PosLinkTest {
    @Before
    public void noLogFiles() {
        LogSetting.setLogMode(false);
    }

    private static PosLink posLink(int port) {
        CommSetting cs = new CommSetting();
        cs.setType("TCP");
        cs.setDestIP("127.0.0.1");
        cs.setDestPort(String.valueOf(port));
        cs.setTimeOut("20000");
        PosLink posLink = new PosLink();
        posLink.SetCommSetting(cs);
        return posLink;
    }

    private static PaymentRequest sale(String cents) {
        PaymentRequest pr = new PaymentRequest();
        pr.TenderType = pr.ParseTenderType("CREDIT");
        pr.TransType = pr.ParseTransType("SALE");
        // The amount string is sent unchanged, so the same digits are expected back as
        // ApprovedAmount.
        pr.Amount = cents;
        pr.ECRRefNum = "1";
        return pr;
    }

    // as PaymentFragment does: the terminal's MID first, then the sale
    @Test
    public void terminalMidThenSaleApprovedForItsAmount() throws Exception {
        // Port 0 together with getPort() lets the stub terminal listen on any free port; its
        // second argument is the value the GETVAR of MID must return.
        try (TerminalServer terminal = new TerminalServer(0, "8800123")) {
            PosLink posLink = posLink(terminal.getPort());
            ManageRequest mr = new ManageRequest();
            mr.VarName = "MID";
            mr.TransType = mr.ParseTransType("GETVAR");
            mr.EDCType = 1;
            posLink.ManageRequest = mr;
            assertEquals(ProcessTransResult.ProcessTransResultCode.OK, posLink.ProcessTrans().Code);
            assertEquals("8800123", posLink.ManageResponse.VarValue);

            // Clearing the manage request leaves only the payment request set for the second
            // ProcessTrans, which then carries the sale.
            posLink.ManageRequest = null;
            posLink.PaymentRequest = sale("2575");
            ProcessTransResult result = posLink.ProcessTrans();
            // result.Msg is the assertion message, so a failure shows PosLink's own reason.
            assertEquals(result.Msg, ProcessTransResult.ProcessTransResultCode.OK, result.Code);
            assertEquals("000000", posLink.PaymentResponse.ResultCode);
            assertEquals("2575", posLink.PaymentResponse.ApprovedAmount);
        }
    }

    @Test
    public void saleFrameAndReplyRoundTrip() {
        ArrayList<String> frames = new ArrayList<>();
        // pack returns 0 on success and appends the frame to the list.
        assertEquals(0, packPayment.pack(sale("1234"), frames));
        String frame = frames.get(0);
        assertTrue(POSLinkCommon.checkLrc(frame));
        String[] request = frame.substring(1, frame.length() - 2).split("\u001c");
        assertEquals("T00", request[0]);
        assertEquals("01", request[2]);
        assertEquals("1234", request[3]);

        String[] reply = {"T01", "1.39", "000000", "OK", "00\u001fAPPROVAL\u001f000007\u001f7", request[2],
                "1234\u001f\u001f\u001f1234", "", "20260101120000", "", "", "CARDHOLDER=A B"};
        PaymentResponse response = new PaymentResponse();
        assertEquals(0, new unpackPayment().unpack(1, reply, response, 1));
        assertEquals("000007", response.AuthCode);
        assertEquals("7", response.RefNum);
        assertEquals("1234", response.ApprovedAmount);
        assertEquals("<PLNameOnCard>A B</PLNameOnCard>", response.ExtData);
    }

    @Test
    public void saleWithNoTerminalListeningIsAConnectError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once leaves a port number that nothing listens
        // on.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        PosLink posLink = posLink(port);
        posLink.PaymentRequest = sale("100");
        ProcessTransResult result = posLink.ProcessTrans();
        assertEquals(ProcessTransResult.ProcessTransResultCode.ERROR, result.Code);
        assertEquals(ProcessTransResult.CONNECT_ERROR, result.Msg);
        // When the connect fails, no PaymentResponse is set at all.
        assertNull(posLink.PaymentResponse);
    }
}
