package com.lorretra.xysdk.utils;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketUtils {

    /**
     * 打开二维码
     */
    public static void openQRCode(final String packName) {
        // The command is the text openQRCode- followed by the package name, for example
        // openQRCode-com.example.game.
        socketSendData("openQRCode-"+packName);
    }

    /**
     * Opens one connection per message, writes the string's bytes in the platform default charset
     * with no length prefix or terminator, and closes the socket; the finally block also closes it
     * when a failure skips the first close.
     */
    public static void socketSendDataThread(final String data) {
        Socket socket = null;
        try {
            socket = new Socket("127.0.0.1", 21505);
            OutputStream outputStream = socket.getOutputStream();
            DataOutputStream dataOutputStream=new DataOutputStream(outputStream);
            dataOutputStream.write(data.getBytes());
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns at once, because each call runs the send on its own new thread; separate calls
     * therefore have no guaranteed order.
     */
    public static void socketSendData(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                socketSendDataThread(data);
            }
        }).start();
    }
}
