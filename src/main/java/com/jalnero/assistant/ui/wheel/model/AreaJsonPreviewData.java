/*
 * Holds a fixed JSON sample of regions as one string constant, three levels deep. Top-level
 * entries have a code, a name and a cities array. Each city has a code, a name and an areas array,
 * and each area has only a code and a name. Nothing here parses or checks the text; the compiler
 * joins the literals into a single constant.
 */
package com.jalnero.assistant.ui.wheel.model;

/**
 * Holds only this static constant, with no state and no behaviour of its own.
 */
public class AreaJsonPreviewData {
    /**
     * Six top-level entries. Only the first has a city, and that city has 16 areas; the other five
     * have empty cities arrays, so code that reads this must handle a level with no children.
     * Codes are six-digit JSON strings, not numbers, and they nest by prefix: city 110100 sits
     * under 110000, and its areas run from 110101 to 110119, though some numbers in that range are
     * missing. The leading spaces in each literal fall between JSON tokens, so they do not change
     * the parsed data. The names are non-ASCII, so the source must be compiled with an encoding
     * that keeps them.
     */
    public static final String DATA = "[" +
            "    {" +
            "        \"cities\": [" +
            "            {" +
            "                \"areas\": [" +
            "                    {" +
            "                        \"code\": \"110101\"," +
            "                        \"name\": \"东城区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110102\"," +
            "                        \"name\": \"西城区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110105\"," +
            "                        \"name\": \"朝阳区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110106\"," +
            "                        \"name\": \"丰台区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110107\"," +
            "                        \"name\": \"石景山区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110108\"," +
            "                        \"name\": \"海淀区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110109\"," +
            "                        \"name\": \"门头沟区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110111\"," +
            "                        \"name\": \"房山区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110112\"," +
            "                        \"name\": \"通州区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110113\"," +
            "                        \"name\": \"顺义区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110114\"," +
            "                        \"name\": \"昌平区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110115\"," +
            "                        \"name\": \"大兴区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110116\"," +
            "                        \"name\": \"怀柔区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110117\"," +
            "                        \"name\": \"平谷区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110118\"," +
            "                        \"name\": \"密云区\"" +
            "                    }," +
            "                    {" +
            "                        \"code\": \"110119\"," +
            "                        \"name\": \"延庆区\"" +
            "                    }" +
            "                ]," +
            "                \"code\": \"110100\"," +
            "                \"name\": \"市辖区\"" +
            "            }" +
            "        ]," +
            "        \"code\": \"110000\"," +
            "        \"name\": \"北京市\"" +
            "    }," +
            "    {" +
            "        \"cities\": []," +
            "        \"code\": \"120000\"," +
            "        \"name\": \"天津市\"" +
            "    }," +
            "    {" +
            "        \"cities\": []," +
            "        \"code\": \"130000\"," +
            "        \"name\": \"河北省\"" +
            "    }," +
            "    {" +
            "        \"cities\": []," +
            "        \"code\": \"140000\"," +
            "        \"name\": \"山西省\"" +
            "    }," +
            "    {" +
            "        \"cities\": []," +
            "        \"code\": \"150000\"," +
            "        \"name\": \"内蒙古自治区\"" +
            "    }," +
            "    {" +
            "        \"cities\": []," +
            "        \"code\": \"210000\"," +
            "        \"name\": \"辽宁省\"" +
            "    }" +
            "]";
}
