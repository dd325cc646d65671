// Stand-in for the radio field of the terminal's contactless reader, shared by the Mifare and
// Cipurse reader stand-ins: the card held in front of the reader, or none.
package br.com.mibeza.posservice;

public class ContactlessField {
    public ContactlessCard card;

    public ContactlessField(ContactlessCard card) {
        this.card = card;
    }
}
