/*
 * Immutable holder for one recognized word or key name, set once by the constructor and only read
 * afterwards.
 */
package com.audio.recognize.bean;

/**
 * 识别出的词(语音或按键)
 */
public class RecognizeWorks {
    private String works;

    public RecognizeWorks(String works) {
        this.works = works;
    }

    public String getWorks() {
        return works;
    }
}
