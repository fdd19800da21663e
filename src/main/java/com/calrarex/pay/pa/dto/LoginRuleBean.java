/*
 * Serializable set of three int flags with getters and setters. Each reads 0 when never set, which
 * differs from the value 1 named in the class comment.
 */
package com.calrarex.pay.pa.dto;

import java.io.Serializable;

/** 登录规则: play_game/pay_game 为 1 时弹协议, autonym 实名状态 */
public class LoginRuleBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * int status, stored as given with no range check.
     */
    private int autonym;
    private int pay_game;
    private int play_game;

    public int getAutonym() {
        return autonym;
    }

    public void setAutonym(int autonym) {
        this.autonym = autonym;
    }

    public int getPay_game() {
        return pay_game;
    }

    public void setPay_game(int pay_game) {
        this.pay_game = pay_game;
    }

    public int getPlay_game() {
        return play_game;
    }

    public void setPlay_game(int play_game) {
        this.play_game = play_game;
    }
}
