package com.lorretra.xysdk.bean;

/**
 * Reply of the game detail request (action getappinfo). It is handed to the listener whole;
 * nothing in the SDK reads its fields.
 */
public class GameDetailEntity {
}
