// Stand-in for the Baidu speech synthesis SDK's log switch (com.baidu.tts.chainofresponsibility.logger).
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {

    public static void printable(boolean printable) {
    }
}
