/*
 * Runs the debugger in remote mode against a server process on a free local port, then loads,
 * steps, continues to a breakpoint and restarts. It counts the server's gdb descendant processes
 * to check that a restart leaves exactly one and that quitting ends it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/** Job 15: egtapi against the Emacsim server stand-in, over Comm.Sock. */
public class RemoteTest extends GuiTest {

    Process server;

    long emacsims() {
        return server.descendants().filter(p -> p.info().command().orElse("").contains("gdb")).count();
    }

    @After
    public void stopServer() throws IOException {
        // StandAlone is static and start does not reset it, so it is set back here before the next
        // test runs.
        Egtapi.StandAlone = true;
        Comm.Sock.close();
        server.descendants().forEach(ProcessHandle::destroy);
        server.destroy();
    }

    @Test
    public void remoteLoadStepRestartAndQuit() throws Exception {
        int port;
        // Port 0 lets the system pick a free port; the socket is closed at once so the server can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        server = new ProcessBuilder("../../stubs/emacsim-server", "" + port).inheritIO().start();
        // Polls up to 100 times, 100 ms apart, until the server accepts a connection.
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("localhost", port)) { break; }
            catch (IOException notYet) { Thread.sleep(100); }
        }

        Display w = start("localhost", "" + port);
        assertFalse(Egtapi.StandAlone);
        load("prog");
        assertMsg("Program prog is ready");
        assertEquals("moveq #5,%d0", w.Display_Curr_Instr.output.getText());
        step(1);
        assertEquals("00000000 00000000 00000000 00000101", w.Display_D[0].output.getText());
        breakAt("Sub");
        cont();
        assertMsg("Program stopped at label: `Sub'");

        click(w.restartButton);                     // sends `run prog' again
        assertMsg("has been restarted");
        assertEquals("moveq #5,%d0", w.Display_Curr_Instr.output.getText());
        assertEquals(1, emacsims());

        Comm.quitEgtapi();                          // what closing the window sends
        for (int i = 0; i < 50 && emacsims() > 0; i++) Thread.sleep(100);
        assertEquals(0, emacsims());
    }
}
