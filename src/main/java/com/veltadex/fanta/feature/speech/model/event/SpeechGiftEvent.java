package com.veltadex.fanta.feature.speech.model.event;

/**
 * Asks the fragment with that hash to pay for a gift: price in cents.
 */
public class SpeechGiftEvent {

    private final int id;
    private final int price;
    private final String title;

    public SpeechGiftEvent(int id, int price, String title) {
        this.id = id;
        this.price = price;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
