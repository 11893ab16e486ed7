/*
 * Sound hooks for game events such as jumps, hits, coins, level up and game over.
 */
package com.norratec.jumpTH.model;

public interface IHitSound {
    void jump();
    void highJump();
    void burst();
    void electricity();
    void whistle();
    void stonFallBreak();
    void explosion();
    void hitCoin();
    void hitBird();
    void levelUp();
    void gameOver();
    void jingleWin();
}
