/*
 * Groups account balances into one immutable value: a list of other balances, plus common balances
 * for data, minutes and texts. All four fields are required and checked in the constructor, so
 * equals, hashCode and toString use them without null tests. The accessors getOther and getText
 * read the fields others and texts, and equals reads the other object through those same
 * accessors.
 */
package nz.co.quanelin.twodegrees.models.dto.accounts;

import java.util.List;

/**
 * The Class $AutoValue_BalancesDto is an AutoValue wrapper for the Data Transfer Object.
 */
abstract class $AutoValue_BalancesDto extends BalancesDto {

    private final List<OtherBalanceDto> others;
    private final CommonBalanceDto data;
    private final CommonBalanceDto mins;
    private final CommonBalanceDto texts;

    /**
     * Checks run in argument order, and the first null one is named in the message. An empty
     * others list is accepted; only null is rejected.
     */
    $AutoValue_BalancesDto(
            List<OtherBalanceDto> others,
            CommonBalanceDto data,
            CommonBalanceDto mins,
            CommonBalanceDto texts) {
        if (others == null) {
            throw new NullPointerException("Null others");
        }
        this.others = others;
        if (data == null) {
            throw new NullPointerException("Null data");
        }
        this.data = data;
        if (mins == null) {
            throw new NullPointerException("Null mins");
        }
        this.mins = mins;
        if (texts == null) {
            throw new NullPointerException("Null texts");
        }
        this.texts = texts;
    }

    @Override
    public List<OtherBalanceDto> getOther() {
        return others;
    }

    @Override
    public CommonBalanceDto getData() {
        return data;
    }

    @Override
    public CommonBalanceDto getMins() {
        return mins;
    }

    @Override
    public CommonBalanceDto getText() {
        return texts;
    }

    @Override
    public String toString() {
        return "BalancesDto{"
                + "others=" + others + ", "
                + "data=" + data + ", "
                + "mins=" + mins + ", "
                + "texts=" + texts
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any BalancesDto matches when all four fields are equal by their own equals methods. The
        // list comparison is element by element, so the same balances in a different order do not
        // match.
        if (o instanceof BalancesDto) {
            BalancesDto that = (BalancesDto) o;
            return (this.others.equals(that.getOther()))
                    && (this.data.equals(that.getData()))
                    && (this.mins.equals(that.getMins()))
                    && (this.texts.equals(that.getText()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The fields enter in the order others, data, mins, texts, which is also the order equals
        // compares them. Each step multiplies by 1000003 before the XOR, so swapping two balances
        // changes the result.
        int h = 1;
        h *= 1000003;
        h ^= others.hashCode();
        h *= 1000003;
        h ^= data.hashCode();
        h *= 1000003;
        h ^= mins.hashCode();
        h *= 1000003;
        h ^= texts.hashCode();
        return h;
    }

}
